/*
 * Lets the user design a watch face, builds a binary dial file from that design, pushes it to the
 * paired device and saves the design once the device reports success. Six ViewPager pages edit the
 * background, scale, hands, digits and data elements. They call back into the update methods here,
 * which change both the working design and every entity shown in the horizontal picker, so the
 * preview matches what gets built. The push button's OK handler assembles the whole file in
 * memory, writes it to dial.bin and hands the path to the device manager. Progress and the result
 * arrive as EventBus messages, and a repeating watchdog reports failure if progress stops moving.
 */
package com.dradanor.orunningplus.function.dialDesign

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.common.bytes.ByteUtil
import app.constants.CacheDirs
import app.device.sync.DeviceManager as AppDeviceHolder
import app.device.sync.DeviceManager as DeviceStore
import app.event.EventDialDesign as DialDesignEvent
import app.event.MessageEvent
import app.dial.design.DialDesignEntity
import app.dial.design.DialDesignPresenter
import app.dial.design.DialDesignPresenterImpl
import app.dial.design.DialDesignView
import app.dial.design.DialElement
import app.dial.design.DialFileBuilder
import app.dial.design.DialImages
import app.dial.design.DialItemViewProvider
import app.dial.design.DialPreviewTask
import app.dial.design.DialScrollListener
import app.dial.design.ScaleItemDial
import app.util.AppConfig
import app.util.AppLogger
import app.util.DelayRunner
import app.util.FileUtils
import app.util.ResourceHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.ZdDialCustomEntity
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.dradanor.orunningplus.view.CommonDialog
import com.dradanor.orunningplus.view.DialCustomView
import com.dradanor.orunningplus.view.ProgressDialog
import com.dradanor.orunningplus.view.scrollPickerView.adapter.ScrollPickerAdapter
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.queryFirst
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_dial_design.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.CRC32

/**
 * Acts as both the presenter's view and the ViewPager's page listener. attachPresenter does
 * nothing; initView builds the presenter directly from the dial id read from the intent.
 */
class DialDesignActivity : BaseActivity(), DialDesignView, ViewPager.OnPageChangeListener {
    /**
     * Assigned only in initView. initData, the picker setup, the push handler and the update
     * methods all read it, so initView has to run before any of them or the lateinit access
     * throws.
     */
    lateinit var mPresenter:DialDesignPresenter
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * 表盘定制
     */
    var dialCustomView:DialCustomView? =null
    /**
     * 当前定义的表盘
     */
    @JvmField var dialDesignEntity:DialDesignEntity? = null
    /**
     * On success it is saved as the design record's index. When building a digit dial, a value of
     * 1 makes the battery item be added with false, and any other value with true.
     */
    var dialMode: Int = 0
    private var loadingDialog: ProgressDialog? = null
    /**
     * The progress value the push watchdog saw on its previous run. Each run compares it with
     * sendProgress to decide whether the transfer has moved since then.
     */
    var retryCount:Int =0;
    /**
     * The latest percentage taken from a DIAL_SEND_PROGRESS event, after any value of 100 or more
     * has had 100 subtracted.
     */
    var sendProgress:Int = 0

    /**
     * Read from the "dial_design_item_index" extra in initView, defaulting to 0.
     */
    var dialItemIndex:Int = 0
    /**
     * Read from the "dial_design_dial_id" extra. The default 0 is treated as a new design. Any
     * other value makes initData carry over the stored background and makes initView schedule a
     * preview of the first entity.
     */
    var dialId:Long = 0
    override fun attachPresenter(p: DialDesignPresenter) {
    }

    /**
     * initView makes the pages anew, holding this activity, so the ones the system saved (which
     * have no constructor it can call) are not brought back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun getLayoutId(): Int  = R.layout.activity_dial_design

    /**
     * Uses mPresenter, which initView creates, so it depends on initView having run first. The
     * fragments receive this activity directly and call its update methods.
     */
    override fun initData() {
        mPresenter.start()
        mainFragment = MainFragment(this)
        pointerFragment = PointerFragment(this)
        numberFragment = NumberFragment(this)
        wallpaperFragment = WallpaperFragment(this)
        scaleFragment = ScaleFragment(this)
        elementSelectFragment = ElementSelectFragment(this)
        // List order fixes the page indices: 0 main, 1 wallpaper, 2 scale, 3 pointer, 4 number, 5
        // element select. onEvent moves to pages by these indices, and the scroll listener treats
        // only index 0 specially, so reordering this list changes both.
        fragmentList.add(mainFragment!!)
        fragmentList.add(wallpaperFragment!!)
        fragmentList.add(scaleFragment!!)
        fragmentList.add(pointerFragment!!)
        fragmentList.add(numberFragment!!)
        fragmentList.add(elementSelectFragment!!)
        // Keeps up to two pages on each side of the current one alive, so moving between nearby
        // pages does not rebuild them.
        vp_dial_design.offscreenPageLimit = 2
        vp_dial_design.currentItem = 0
        vp_dial_design.addOnPageChangeListener(this)
        vp_dial_design.adapter = PagerAdapterMain(supportFragmentManager, fragmentList)

        // The working design is built from the first presenter entity, taking its id, hand/digit
        // mode and elements. Both element counts start at 1 and the text colour starts at
        // dial_design_no. An empty list makes the index access throw.
        mPresenter.getEntityList().let {
            dialDesignEntity = DialDesignEntity(
                it[0].id,
                isPointer = it[0].isPointer,
                pointerElementsCount = 1,
                numberElementsCount = 1,
                elementsTextColor = ContextCompat.getColor(OSportApplciation.getContext(), R.color.dial_design_no),
                elements = it[0].elements
            )
            // The background is copied only when editing a stored dial, so a new design starts
            // without one.
            if(dialId!=0L){
                dialDesignEntity?.background = it[0].background
            }
        }
    }

    override fun initInfo() {
        registerEventBus(this)
    }

    override fun initView() {
        dialId = intent.getLongExtra("dial_design_dial_id",0)
        dialItemIndex = intent.getIntExtra("dial_design_item_index",0)
        // The presenter is created here from the dial id, so it exists before the picker below
        // asks it for item data.
        mPresenter = DialDesignPresenterImpl(this,dialId)
        initToolbar(getString(R.string.watchface_mydesign),true)
        val builder = ProgressDialog.Builder(this)
        builder.color = ContextCompat.getColor(OSportApplciation.getContext(), R.color.colorPrimary)
        loadingDialog = ProgressDialog(this, builder)
         linearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        scroll_picker_dial_design.layoutManager = linearLayoutManager
        // If the first picker item is a hand style, only the first five items are kept; a list
        // shorter than five would make subList throw.
        var dataList = mPresenter.getItemData()
        if(dataList[0].isPointer){
            dataList =  dataList.subList(0,5)
        }
        // The picker draws items with DialItemViewProvider and reports scrolls to a
        // DialScrollListener holding this activity. It is configured to show three items with the
        // selected offset at 1.
        val scrollPickerAdapterBuilder= ScrollPickerAdapter.ScrollPickerAdapterBuilder<DialDesignEntity>(this)
            .setDataList(dataList)
            .selectedItemOffset(1)
            .visibleItemNumber(3)
            .setItemViewProvider(DialItemViewProvider())
            .setOnScrolledListener(DialScrollListener(this))
        scrollPickerAdapter = scrollPickerAdapterBuilder.build()
        scroll_picker_dial_design.adapter = scrollPickerAdapter
        // When the picker stops scrolling while the main page is current, the main fragment
        // redraws the dial and every picker item is rebound. On any other page, idle scrolling
        // does nothing.
        scroll_picker_dial_design.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if(currentPage==0){
                            mainFragment?.refreshDial()
                            scroll_picker_dial_design.adapter?.notifyDataSetChanged()
                        }

                    }
                }
            }
        })
        // For a stored dial, a DialPreviewTask for the first entity is posted to a main-thread
        // Handler, running 1000 ms later.
        if(dialId!=0L){
            mPresenter.getEntityList()[0].let {
                it.elements.size
                Handler().postDelayed(DialPreviewTask(this,it),1000)
            }
        }
        // The button only opens a confirm dialog. All building and pushing happens in onOkClick,
        // and cancel just closes the dialog.
        bt_dial_design_push.setOnClickListener {
            val dialog = getDialog(
                this,
                OSportApplciation.getContext().resources.getString(R.string.reminder),
                OSportApplciation.getContext().resources.getString(R.string.push_watchface_pop_message)
            )
                .setNegtive(OSportApplciation.getContext().resources.getString(R.string.picture_cancel))
                .setPositive(OSportApplciation.getContext().resources.getString(R.string.ok))
            setDiologColor(dialog)
            dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
                override fun onOkClick() {
                    // Everything runs only when a custom view has been attached. Otherwise OK just
                    // dismisses the dialog and nothing is built or pushed.
                    dialCustomView?.let { dialCustomView->
                        val entityList = mPresenter.getEntityList()
                        val dialIdLocal = entityList[0].dialId
                        val entityId = entityList[0].id
                        // The design takes the first entity's id and dialId and the custom view's
                        // mode. The file header written below and the record saved on success
                        // therefore use the same identifiers.
                        dialDesignEntity?.id = entityId
                        dialDesignEntity?.dialId = dialIdLocal
                        dialDesignEntity?.isPointer = dialCustomView.isPointer
                        AppLogger.log("是否是指针：${dialCustomView.isPointer}")
                        // All output for this dial goes to SDPATH/DialDesign/<dialId>:
                        // preview.png, dial.bin and, after success, the background file "bg".
                        val fileDir = CacheDirs.SDPATH + File.separator + "DialDesign" + File.separator + dialIdLocal
                        // A missing design counts as hands, so the hand-picture section runs.
                        val isPointer = dialDesignEntity?.isPointer ?: true
                        // The dial size comes from the first stored ZdDialInfo. If there is none,
                        // a new unsaved object with a fresh id is used, so its default dialWidth
                        // and dialHeight decide every size below.
                        var info = ZdDialInfo().queryFirst()
                        if(info ==null){
                            info = ZdDialInfo()
                            info.id = info.incrementaID()
                        }
                        val dialWidth = info.dialWidth
                        val dialHeight = info.dialHeight
                        // Element positions are requested at the dial's pixel size, so the rowX
                        // and rowY values below are already in dial coordinates.
                        val dialElementStateList = dialCustomView.getDialElementStateList(dialWidth,dialHeight)
                        AppLogger.log("获取的方形表盘的元素位置信息：$dialElementStateList")

                        // A 172 by 320 dial gets a 140 by 260 preview; every other size gets 160
                        // by 187. The same preview is saved to disk and handed to the file
                        // builder.
                        val dialPreview = if (dialWidth == 172 && dialHeight == 320) {
                            dialCustomView.getDialPreview(140,260)
                        } else {
                            dialCustomView.getDialPreview(160,187)
                        }

                        val dialBackground = dialCustomView.getDialBackground(dialWidth,dialHeight)

                        val file = DialImages.saveBitmap(dialPreview,fileDir,"preview.png")
                        dialDesignEntity?.previewPath = file.absolutePath
                        // The builder starts from the preview and the dial size. Its width and
                        // height are reused later for the hand-asset choice, the pivots and header
                        // bytes 16 to 19.
                        val builder = DialFileBuilder(dialPreview, dialWidth, dialHeight)

                        // 背景图
                        val setBGTotalLength = builder.fileBytes.size
                        AppLogger.log("自定义表盘数据: setDialBG $setBGTotalLength")
                        val bgWidth = dialBackground.width
                        val bgHeight = dialBackground.height
                        val bgBytes = ByteUtil.bitmapToBytes(dialBackground)
                        val bgOld: ByteArray = builder.fileBytes
                        // Every append in this handler follows the same pattern: allocate old
                        // length plus new, copy the old bytes, then copy the new ones at the old
                        // length. Any offset an item needs must be read before its append.
                        builder.fileBytes = ByteArray(bgOld.size + bgBytes.size)
                        System.arraycopy(bgOld, 0, builder.fileBytes, 0, bgOld.size)
                        System.arraycopy(bgBytes, 0, builder.fileBytes, setBGTotalLength, bgBytes.size)
                        val bgItem = DialFileBuilder.Item(DialFileBuilder.ItemType.ITEM_TYPE_NONE, setBGTotalLength, 0, 0)
                        bgItem.width = bgWidth
                        bgItem.height = bgHeight
                        builder.addItem(bgItem)
                        // Marks the end of the background data. The font block below starts here,
                        // and header offset 40 stores this value.
                        builder.dialParamStart = builder.fileBytes.size

                        // 字体
                        val bytesFont = DialImages.readBytes(OSportApplciation.getContext().assets.open("dialItem/font_pithy_merge_4bit_18pt.bin"))
                        // The font block is a 4-byte value followed by the font data. Because the
                        // block begins at dialParamStart, the value is the offset of the font
                        // bytes just after it: dialParamStart 70000 gives 70004. Only four bytes
                        // are reserved, so intToBytes must return four.
                        val bytes = ByteUtil.intToBytes(builder.dialParamStart + 4)
                        val bytesFonSize = bytesFont.size + 4
                        val newBytes = ByteArray(bytesFonSize)
                        System.arraycopy(bytes, 0, newBytes, 0, bytes.size)
                        System.arraycopy(bytesFont, 0, newBytes, bytes.size, bytesFont.size)
                        val fontOld: ByteArray = builder.fileBytes
                        builder.fileBytes = ByteArray(fontOld.size + bytesFonSize)
                        System.arraycopy(fontOld, 0, builder.fileBytes, 0, fontOld.size)
                        System.arraycopy(newBytes, 0, builder.fileBytes, fontOld.size, bytesFonSize)
                        val otaBytes = ByteArray(bytesFonSize)
                        System.arraycopy(builder.fileBytes, builder.fileBytes.size - bytesFonSize, otaBytes, 0, bytesFonSize)
                        // First pass: every element that is not a variable icon becomes one
                        // 48-byte row in itemBytes, tinted with the design's text colour (falling
                        // back to textValue). Variable icons are skipped here and handled by the
                        // second pass, so each element is written by exactly one pass.
                        dialElementStateList.forEach { dialElementState->
                            val color = dialDesignEntity?.elementsTextColor ?:ContextCompat.getColor(OSportApplciation.getContext(),R.color.textValue)
                            dialElementState.tintColor = color
                            AppLogger.log("自定义表盘数据: dialElementState $dialElementState")
                            if(dialElementState.isVariableIcon){
                                return@forEach
                            }
                            // Heart rate, distance, calories, date and exercise time each get
                            // their own type. Every other element reaching this point, step
                            // included, is written as a step value.
                            val type = when(dialElementState.elementType){
                                DialCustomView.Element.HEART_RATE->DialFileBuilder.ItemType.ITEM_TYPE_HRS_VALUE
                                DialCustomView.Element.DISTANCE->DialFileBuilder.ItemType.ITEM_TYPE_KM_VALUE
                                DialCustomView.Element.CALORIES->DialFileBuilder.ItemType.ITEM_TYPE_KCAL_VALUE
                                DialCustomView.Element.DATE->DialFileBuilder.ItemType.ITEM_TYPE_DATE_DAY
                                DialCustomView.Element.EXERCISE_TIME->DialFileBuilder.ItemType.ITEM_TYPE_SPORT_TIME_VALUE
                                else->DialFileBuilder.ItemType.ITEM_TYPE_STEP_VALUE
                            }
                            AppLogger.log("自定义表盘数据: color $color")
                            val rowX = dialElementState.rowX
                            val rowY = dialElementState.rowY
                            // 每个元素占 48 字节
                            val itemRow = ByteArray(48)
                            for (index in 0 until 48) {
                                itemRow[index] = 255.toByte()
                            }
                            val typeOrdinal = type.ordinal
                            itemRow[0] = 5
                            itemRow[1] = (builder.itemCount++).toByte()
                            itemRow[2] = (typeOrdinal and 0xff).toByte()
                            itemRow[3] = (typeOrdinal shr 8 and 0xff).toByte()
                            itemRow[4] = (rowX and 0xff).toByte()
                            itemRow[5] = (rowX shr 8 and 0xff).toByte()
                            itemRow[6] = (rowY and 0xff).toByte()
                            itemRow[7] = (rowY shr 8 and 0xff).toByte()
                            itemRow[24] = 0
                            itemRow[28] = 0
                            // RGB565
                            val rgb565 = ((color shr 19 and 0x1f) shl 11) or ((color shr 10 and 0x3f) shl 5) or (color shr 3 and 0x1f)
                            itemRow[36] = (rgb565 and 0xff).toByte()
                            itemRow[37] = (rgb565 shr 8 and 0xff).toByte()
                            // The row is appended to itemBytes, not fileBytes. The rows join the
                            // file only after every picture has been appended, at the offset
                            // recorded as itemsStart.
                            val items: ByteArray = builder.itemBytes
                            builder.itemBytes = ByteArray(items.size + 48)
                            System.arraycopy(items, 0, builder.itemBytes, 0, items.size)
                            System.arraycopy(itemRow, 0, builder.itemBytes, items.size, 48)
                        }
                        // Digit dials set the number colour twice, once with each flag value,
                        // using the design's numberColor or dial_design_no when it is null.
                        if(!isPointer){
                            val nColor = dialDesignEntity?.numberColor ?: ContextCompat.getColor(OSportApplciation.getContext(),R.color.dial_design_no)
                            builder.settingMainTaskColor(false,nColor)
                            builder.settingMainTaskColor(true,nColor)
                        }
                        //指针的元素位置信息
                        dialElementStateList.forEach { dialElementState->
                            AppLogger.log("指针的表盘位置数据：$dialElementState")
                            if(dialElementState.isVariableIcon){
                                when(dialElementState.elementType){
                                    DialCustomView.Element.WEATHER->{
                                        //添加天气图标
                                        val rowX = dialElementState.rowX
                                        val rowY = dialElementState.rowY
                                        val weatherImgPaths = arrayOf("dialItem/weather_sunny.png","dialItem/weather_cloudy.png","dialItem/weather_rain.png","dialItem/weather_snow.png")
                                        val mainTaskBinBytes = ByteArray(32)
                                        for (index in 0..3) {
                                            val binPicInfoHeadArrXPos = index * 8
                                            val currentSize = builder.fileBytes.size
                                            val bitmap = OSportApplciation.getContext().assets.open(weatherImgPaths[index]).use { BitmapFactory.decodeStream(it) }
                                            val w = bitmap.width
                                            val h = bitmap.height
                                            val dialScaleSerialImgBytes =
                                                ByteUtil.bitmapToBytes(bitmap)
                                            val c:ByteArray = builder.fileBytes
                                            builder.fileBytes = ByteArray(c.size+dialScaleSerialImgBytes.size)
                                            System.arraycopy(c, 0, builder.fileBytes, 0, c.size)
                                            System.arraycopy(dialScaleSerialImgBytes, 0, builder.fileBytes, currentSize, dialScaleSerialImgBytes.size)
                                            mainTaskBinBytes[binPicInfoHeadArrXPos] = (w and 0xFF).toByte()
                                            mainTaskBinBytes[binPicInfoHeadArrXPos + 1] = (w shr 8 and 0xFF).toByte()
                                            mainTaskBinBytes[binPicInfoHeadArrXPos + 2] = (h and 0xFF).toByte()
                                            mainTaskBinBytes[binPicInfoHeadArrXPos + 3] = (h shr 8 and 0xFF).toByte()
                                            val byterF: ByteArray = ByteUtil.intToBytes(currentSize)
                                            System.arraycopy(byterF, 0, mainTaskBinBytes, binPicInfoHeadArrXPos + 4, byterF.size)
                                        }
                                        val c:ByteArray = builder.fileBytes
                                        val currentSize = c.size
                                        builder.fileBytes = ByteArray(c.size+32)
                                        System.arraycopy(c, 0, builder.fileBytes, 0, c.size)
                                        System.arraycopy(mainTaskBinBytes, 0, builder.fileBytes, currentSize, 32)
                                        val weatherItem = DialFileBuilder.Item(DialFileBuilder.ItemType.ITEM_TYPE_WEATHER_ICON, currentSize, rowX, rowY)
                                        weatherItem.picCount = 4
                                        builder.addPicArrayItem(weatherItem)
                                    }
                                    DialCustomView.Element.ELECTRICITY->{
                                        // Hand dials draw the battery as seven pictures,
                                        // pointer_battery_0 to pointer_battery_6, each scaled to
                                        // the element's size. A 40 by 20 picture placed in an 80
                                        // by 20 element gets scale factors 2.0 and 1.0. The
                                        // 56-byte table holds one 8-byte entry per picture, and
                                        // the item gets picCount 7.
                                        if(isPointer){
                                            val rowX = dialElementState.rowX
                                            val rowY = dialElementState.rowY
                                            val width = dialElementState.width
                                            val height = dialElementState.height
                                            builder.pointerFlag = 1
                                            val mainTaskBinPicInfoHeadArr = ByteArray(56)
                                            for (num in 0..6){
                                                val binPicInfoHeadArrXPos = num * 8
                                                // The offset is read before this picture's bytes are
                                                // appended, so the table entry points at the
                                                // picture's first byte.
                                                val currentSize = builder.fileBytes.size
                                                val imgPath = String.format("dialItem/pointer_battery_%s.png", num)
                                                val bitmap = OSportApplciation.getContext().assets.open(imgPath).use { BitmapFactory.decodeStream(it) }

                                                //写图片数据：
                                                val baseWidth = bitmap.width
                                                val baseHeight = bitmap.height
                                                val scaleWidth = width / baseWidth.toFloat()
                                                val scaleHeight = height / baseHeight.toFloat()
                                                val matrix = Matrix()
                                                matrix.postScale(scaleWidth, scaleHeight)
                                                val createBitmap = Bitmap.createBitmap(
                                                    bitmap, 0, 0,
                                                    baseWidth, baseHeight, matrix, true
                                                )
                                                val w = createBitmap.width
                                                val h = createBitmap.height
                                                val dialScaleSerialImgBytes =
                                                    ByteUtil.bitmapToBytes(createBitmap)
                                                val c:ByteArray = builder.fileBytes
                                                builder.fileBytes = ByteArray(c.size+dialScaleSerialImgBytes.size)
                                                System.arraycopy(c, 0, builder.fileBytes, 0, c.size)
                                                System.arraycopy(dialScaleSerialImgBytes, 0, builder.fileBytes, currentSize, dialScaleSerialImgBytes.size)
                                                mainTaskBinPicInfoHeadArr[binPicInfoHeadArrXPos] = (w and 0xFF).toByte()
                                                mainTaskBinPicInfoHeadArr[binPicInfoHeadArrXPos + 1] = (w shr 8 and 0xFF).toByte()
                                                mainTaskBinPicInfoHeadArr[binPicInfoHeadArrXPos + 2] = (h and 0xFF).toByte()
                                                mainTaskBinPicInfoHeadArr[binPicInfoHeadArrXPos + 3] = (h shr 8 and 0xFF).toByte()

                                                val byterF: ByteArray = ByteUtil.intToBytes(currentSize)
                                                System.arraycopy(byterF, 0, mainTaskBinPicInfoHeadArr, binPicInfoHeadArrXPos + 4, byterF.size)
                                            }
                                            val c:ByteArray = builder.fileBytes
                                            val currentSize = c.size
                                            builder.fileBytes = ByteArray(c.size+56)
                                            System.arraycopy(c, 0, builder.fileBytes, 0, c.size)
                                            System.arraycopy(mainTaskBinPicInfoHeadArr, 0, builder.fileBytes, currentSize, 56)
                                            val barItem = DialFileBuilder.Item(DialFileBuilder.ItemType.ITEM_TYPE_BAR, currentSize, rowX, rowY)
                                            barItem.picCount = 7
                                            builder.addPicArrayItem(barItem)
                                        }else{
                                            // Digit dials hand the battery to the builder, with
                                            // dialMode choosing the final flag.
                                            if(dialMode==1){
                                                builder.addBatteryItem( dialElementState.rowX, dialElementState.rowY, dialElementState.width, dialElementState.height,false )
                                            }else{
                                                builder.addBatteryItem( dialElementState.rowX, dialElementState.rowY, dialElementState.width, dialElementState.height,true )
                                            }
                                        }
                                    }
                                    // The hour digits are added with false and the minute digits
                                    // with true, each at the element's own position.
                                    DialCustomView.Element.HOUR_CHEMENT_HIGH->{
                                        builder.addTimeDigitItem(DialFileBuilder.ItemType.ITEM_TYPE_HOUR_H, false, dialElementState.rowX, dialElementState.rowY)
                                    }
                                    DialCustomView.Element.HOUR_CHEMENT_LOW->{
                                        builder.addTimeDigitItem(DialFileBuilder.ItemType.ITEM_TYPE_HOUR_L, false, dialElementState.rowX, dialElementState.rowY)
                                    }
                                    DialCustomView.Element.MIN_CHEMENT_HIGH->{
                                        builder.addTimeDigitItem(DialFileBuilder.ItemType.ITEM_TYPE_MIN_H, true, dialElementState.rowX, dialElementState.rowY)
                                    }
                                    DialCustomView.Element.MIN_CHEMENT_LOW->{
                                        builder.addTimeDigitItem(DialFileBuilder.ItemType.ITEM_TYPE_MIN_L, true, dialElementState.rowX, dialElementState.rowY)
                                    }
                                    else->{
                                    }
                                }
                            }
                        }
                        AppLogger.log("自定义表盘数据: dialDesignEntity $dialDesignEntity")
                        // Hand dials append hour, minute, second and centre pictures in that
                        // order. pointerSerialImg, defaulting to 1, picks the asset number, and
                        // that value minus 1 indexes pointerDialHandRowList for positions, so it
                        // must be at least 1 and within that list.
                        if(isPointer){
                            val size = dialDesignEntity?.pointerSerialImg ?: 1
                            val nkey = dialDesignEntity?.pointerSecondColor ?: ContextCompat.getColor(OSportApplciation.getContext(),R.color.dial_design_no)
                            //时针
                            builder.pointerFlag = 1
                            val hourArea = builder.pointerDialHandRowList[size - 1]
                            val h_x = hourArea.hourX
                            val h_y = hourArea.hourY
                            // The rotation pivot is half the dial size: a 172 by 320 dial gives
                            // 86, 160.
                            val h_xOff = builder.width / 2
                            val h_yOff = builder.height / 2
                            val mainTaskHr="dialItem/pointer_hour_hand_%s.png"
                            val format = "dialItem/pointer_hour_hand_%s_172_320.png"
                            // Asset choice, for example with size 2: a 172 by 320 dial loads
                            // "dialItem/pointer_hour_hand_2_172_320.png", any other size
                            // "dialItem/pointer_hour_hand_2.png". The same rule is used for the
                            // minute, second and centre pictures.
                            val permission = if(builder.width ==172&&builder.height ==320) format else mainTaskHr
                            val imgPath1 = String.format(permission, size)
                            // This offset is read before the append, so the hour item points at
                            // the start of its picture data.
                            val currentSize = builder.fileBytes.size
                            val bitmap = OSportApplciation.getContext().assets.open(imgPath1).use { BitmapFactory.decodeStream(it) }
                            //写图片数据：
                            val w = bitmap.width
                            val h = bitmap.height
                            val dialScaleSerialImgBytes =
                                ByteUtil.bitmapToBytes(bitmap)
                            val c:ByteArray = builder.fileBytes
                            builder.fileBytes = ByteArray(c.size+dialScaleSerialImgBytes.size)
                            System.arraycopy(c, 0, builder.fileBytes, 0, c.size)
                            System.arraycopy(dialScaleSerialImgBytes, 0, builder.fileBytes, currentSize, dialScaleSerialImgBytes.size)
                            val hourItem = DialFileBuilder.Item(DialFileBuilder.ItemType.ITEM_TYPE_ROT_HOUR, currentSize, h_x, h_y)
                            hourItem.width = w
                            hourItem.height = h
                            hourItem.pivotX = h_xOff
                            hourItem.pivotY = h_yOff
                            builder.addPointerItem(hourItem)

                            //分针
                            builder.pointerFlag = 1
                            // The minute hand uses the same row entry and pivot rule as the hour
                            // hand, but takes minuteX and minuteY and its own asset names.
                            val minuteArea = builder.pointerDialHandRowList[size - 1]
                            val m_x = minuteArea.minuteX
                            val m_y = minuteArea.minuteY
                            val m_xOff = builder.width / 2
                            val m_yOff = builder.height / 2
                            val imgPath1M="dialItem/pointer_minute_hand_%s.png"
                            val format1M = "dialItem/pointer_minute_hand_%s_172_320.png"
                            val imgPath1Mrmat = if(builder.width ==172&&builder.height ==320) format1M else imgPath1M
                            val imgPathM = String.format(imgPath1Mrmat, size)
                            val currentSizeM = builder.fileBytes.size
                            val bitmapM = OSportApplciation.getContext().assets.open(imgPathM).use { BitmapFactory.decodeStream(it) }
                            //写图片数据：
                            val wM = bitmapM.width
                            val hM = bitmapM.height
                            val dialScaleSerialImgBytesM =
                                ByteUtil.bitmapToBytes(bitmapM)
                            val cM:ByteArray = builder.fileBytes
                            builder.fileBytes = ByteArray(cM.size+dialScaleSerialImgBytesM.size)
                            System.arraycopy(cM, 0, builder.fileBytes, 0, cM.size)
                            System.arraycopy(dialScaleSerialImgBytesM, 0, builder.fileBytes, currentSizeM, dialScaleSerialImgBytesM.size)
                            val minuteItem = DialFileBuilder.Item(DialFileBuilder.ItemType.ITEM_TYPE_ROT_MIN, currentSizeM, m_x, m_y)
                            minuteItem.width = wM
                            minuteItem.height = hM
                            minuteItem.pivotX = m_xOff
                            minuteItem.pivotY = m_yOff
                            builder.addPointerItem(minuteItem)

                            //秒针
                            builder.pointerFlag = 1
                            // The second hand uses secondX and secondY from the same row entry,
                            // with the pivot again at half the builder size.
                            val sarea = builder.pointerDialHandRowList[size - 1]
                            val s_x = sarea.secondX
                            val s_y = sarea.secondY
                            val widthS = builder.width
                            val heightS = builder.height
                            val s_xOff = widthS / 2
                            val s_yOff = heightS / 2
                            val imgPath1S="dialItem/pointer_second_hand_%s.png"
                            val mainTaskS = "dialItem/pointer_second_hand_%s_172_320.png"
                            val permissionS = if(widthS ==172&&heightS ==320) mainTaskS else imgPath1S
                            val imgPathS = String.format(permissionS, size)
                            val currentSizeS = builder.fileBytes.size
                            val assets1 = OSportApplciation.getContext().assets
                            val bitmapS = assets1.open(imgPathS).use { BitmapFactory.decodeStream(it) }
                            var bitmapSX = bitmapS
                            // nkey is pointerSecondColor, or dial_design_no when that is null. The
                            // picture is tinted for any non-zero value; 0 keeps the asset's own
                            // colours.
                            if(nkey!=0){
                                bitmapSX = DialImages.tint(bitmapS, nkey)
                            }
                            //写图片数据：
                            val wS = bitmapSX.width
                            val hS = bitmapSX.height
                            val dialScaleSerialImgBytesS =
                                ByteUtil.bitmapToBytes(bitmapSX)
                            val cS:ByteArray = builder.fileBytes
                            builder.fileBytes = ByteArray(cS.size+dialScaleSerialImgBytesS.size)
                            System.arraycopy(cS, 0, builder.fileBytes, 0, cS.size)
                            System.arraycopy(dialScaleSerialImgBytesS, 0, builder.fileBytes, currentSizeS, dialScaleSerialImgBytesS.size)
                            val secondItem = DialFileBuilder.Item(DialFileBuilder.ItemType.ITEM_TYPE_ROT_SEC, currentSizeS, s_x, s_y)
                            secondItem.width = wS
                            secondItem.height = hS
                            secondItem.pivotX = s_xOff
                            secondItem.pivotY = s_yOff
                            builder.addPointerItem(secondItem)

                            //添加重心
                            builder.pointerFlag = 1
                            // The centre picture is added as a plain item of type NONE through
                            // addItem, with a position and size but no pivot, unlike the three
                            // rotating hands.
                            val center = builder.pointerDialHandRowList[size - 1]
                            val center_x = center.centerX
                            val center_y = center.centerY
                            val mainTaskC = "dialItem/pointer_center_%s.png"
                            val mainTaskC172 = "dialItem/pointer_center_%s_172_320.png"
                            val imgPathC = String.format(if(builder.width ==172&&builder.height ==320) mainTaskC172 else mainTaskC, size)
                            val currentSizeMC = builder.fileBytes.size
                            val bitmapMC = OSportApplciation.getContext().assets.open(imgPathC).use { BitmapFactory.decodeStream(it) }
                            //写图片数据：
                            val wMC = bitmapMC.width
                            val hMC = bitmapMC.height
                            val dialScaleSerialImgBytesMC =
                                ByteUtil.bitmapToBytes(bitmapMC)
                            val cMC:ByteArray = builder.fileBytes
                            builder.fileBytes = ByteArray(cMC.size+dialScaleSerialImgBytesMC.size)
                            System.arraycopy(cMC, 0, builder.fileBytes, 0, cMC.size)
                            System.arraycopy(dialScaleSerialImgBytesMC, 0, builder.fileBytes, currentSizeMC, dialScaleSerialImgBytesMC.size)
                            val centerItem = DialFileBuilder.Item(DialFileBuilder.ItemType.ITEM_TYPE_NONE, currentSizeMC, center_x, center_y)
                            centerItem.width = wMC
                            centerItem.height = hMC
                            builder.addItem(centerItem)
                        }
                        // 元素数据追加到文件末尾
                        val bytesBeforeItems: ByteArray = builder.fileBytes
                        // All item rows go after every picture, and their start offset goes into
                        // header offset 36.
                        val itemsStart = bytesBeforeItems.size
                        builder.fileBytes = ByteArray(bytesBeforeItems.size + builder.itemBytes.size)
                        System.arraycopy(bytesBeforeItems, 0, builder.fileBytes, 0, bytesBeforeItems.size)
                        val itemBytes = builder.itemBytes
                        System.arraycopy(itemBytes, 0, builder.fileBytes, itemsStart, itemBytes.size)
                        // 文件头之后全部内容的 CRC
                        val bytesIndexItem = builder.fileBytes
                        // The CRC covers everything after the first 64 bytes and is computed
                        // before the header is copied in, so the header never affects its own
                        // checksum. fileBytes must be at least 64 bytes long, or the negative
                        // length makes the array allocation throw.
                        val crcLength = bytesIndexItem.size - 64
                        val bytes1 = ByteArray(crcLength)
                        System.arraycopy(bytesIndexItem,64,bytes1,0,crcLength)
                        val crc32 = CRC32()
                        crc32.update(bytes1, 0, crcLength)
                        val crc = crc32.value
                        val fileTotalSize = builder.fileBytes.size
                        val pointerFlag = builder.pointerFlag
                        //文件头
                        val fileHeadBytes = ByteArray(64)
                        for (index in 0 until 64){
                            fileHeadBytes[index] = 0xFF.toByte()
                        }
                        // CRC32 values fit in 32 bits, so toInt keeps the whole checksum.
                        val fileHead = ByteUtil.intToBytes(crc.toInt())
                        System.arraycopy(fileHead, 0, fileHeadBytes, 0, fileHead.size)
                        fileHeadBytes[4] = 74
                        fileHeadBytes[5] = 75
                        fileHeadBytes[6] = 68
                        fileHeadBytes[7] = 90
                        // The total size counts the 64 header bytes too, because the header
                        // overwrites the start of fileBytes rather than being added in front.
                        val fileLengthBytes = ByteUtil.intToBytes(fileTotalSize)
                        System.arraycopy(fileLengthBytes, 0, fileHeadBytes, 8, fileLengthBytes.size)
                        fileHeadBytes[12] = 64
                        fileHeadBytes[13] = 0
                        fileHeadBytes[14] = 1
                        fileHeadBytes[15] = 0
                        val headWidth = builder.width
                        fileHeadBytes[16] = (headWidth and 0xff).toByte()
                        fileHeadBytes[17] = (headWidth shr 8 and 0xff).toByte()
                        val headHeight = builder.height
                        fileHeadBytes[18] = (headHeight and 0xff).toByte()
                        fileHeadBytes[19] = (headHeight shr 8 and 0xff).toByte()
                        // The dial id bytes are copied starting at offset 20, before offsets 24 to
                        // 27 are filled.
                        val dialIdBytes = ByteUtil.longToBytes(dialIdLocal)
                        System.arraycopy(dialIdBytes, 0, fileHeadBytes, 20, dialIdBytes.size)
                        val headerValue24 = builder.headerValue24
                        fileHeadBytes[24] = (headerValue24 and 0xff).toByte()
                        fileHeadBytes[25] = (headerValue24 shr 8 and 0xff).toByte()
                        val headerValue26 = builder.headerValue26
                        fileHeadBytes[26] = (headerValue26 and 0xff).toByte()
                        fileHeadBytes[27] = (headerValue26 shr 8 and 0xff).toByte()
                        val headerValue28Bytes = ByteUtil.intToBytes(builder.headerValue28)
                        System.arraycopy(headerValue28Bytes, 0, fileHeadBytes, 28, headerValue28Bytes.size)
                        val headerValue32Bytes = ByteUtil.intToBytes(builder.headerValue32)
                        System.arraycopy(headerValue32Bytes, 0, fileHeadBytes, 32, headerValue32Bytes.size)
                        val itemsStartBytes = ByteUtil.intToBytes(itemsStart)
                        System.arraycopy(itemsStartBytes, 0, fileHeadBytes, 36, itemsStartBytes.size)
                        val dialParamStartBytes = ByteUtil.intToBytes(builder.dialParamStart)
                        System.arraycopy(dialParamStartBytes, 0, fileHeadBytes, 40, dialParamStartBytes.size)
                        // The count includes one per first-pass row plus whatever the builder's
                        // add methods counted.
                        val itemCount = builder.itemCount
                        fileHeadBytes[44] = (itemCount and 0xff).toByte()
                        fileHeadBytes[45] = (itemCount shr 8 and 0xff).toByte()
                        fileHeadBytes[46] = 0
                        fileHeadBytes[47] = 0
                        fileHeadBytes[48] = (pointerFlag and 0xff).toByte()
                        fileHeadBytes[49] = (pointerFlag shr 8 and 0xff).toByte()
                        // The header is copied over the first 64 bytes in place, so the length and
                        // offsets computed above stay valid.
                        System.arraycopy(fileHeadBytes, 0, builder.fileBytes, 0, 64)
                        AppLogger.log("自定义表盘数据: makefile fileHeadBytes ${fileHeadBytes.size}, ${fileHeadBytes.contentToString()}")
                        val otaBytes1 = builder.fileBytes
                        AppLogger.log("自定义表盘数据: dialId $dialIdLocal")


                        // The finished bytes are streamed to dial.bin in 2048-byte chunks until
                        // read returns -1.
                        val inputStream: InputStream = ByteArrayInputStream(otaBytes1)
                        val file1 = File(fileDir, "dial.bin")
                        // If writing fails, the exception is logged, an error is shown and nothing
                        // is pushed.
                        if(!FileUtils.isFileExists(file1.absolutePath)){
                            FileUtils.createFile(fileDir,"dial.bin")
                        }
                        var outputStream: FileOutputStream? = null
                        try {
                            val buffer = ByteArray(2048)
                            outputStream = FileOutputStream(file1)
                            while (true) {
                                val read = inputStream.read(buffer)
                                if (read <= -1) {
                                    break
                                }
                                outputStream.write(buffer, 0, read)
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                            Log.e("writeBytesToFile", "writeBytesToFile: $e")
                            dialog.dismiss()
                            showToast(getString(R.string.watchpusherror))
                            return@let
                        } finally {
                            outputStream?.close()
                        }
                        AppLogger.log("自定义表盘文件生成: ${file1.absolutePath}")

                        // Only the file path is handed over. Start, progress and end of the
                        // transfer come back as MessageEvents handled in onGetEvent.
                        AppDeviceHolder.instance.pushDialFile(file1.absolutePath)

                        // 推送进度长时间没有变化时提示失败
                        delayedTask.start(5000,8000,object :DelayRunner.Callback2{
                            override fun run() {
                                if(retryCount==sendProgress){
                                    runOnUiThread() {
                                        if(loadingDialog!!.isShowing){
                                            loadingDialog!!.dismiss()
                                        }
                                        showToast(getString(R.string.watchpusherror))
                                    }
                                    delayedTask.stop()
                                }else{
                                    retryCount=sendProgress
                                }
                            }
                        })
                    }
                    // Reached after a build that was pushed, and also when no custom view existed.
                    // An early return from a failed write dismisses the dialog itself.
                    dialog.dismiss()
                }

                override fun onCancelClick() {
                    dialog.dismiss()
                }
            })
            dialog.show()
        }



        // Toolbar colours change only when the theme's name is not "white" or the app does not
        // follow the system. An empty nav colour means white. Color.parseColor throws on any
        // non-empty string it cannot parse.
        if (themeColor?.getGlobalTextColor()!=null){
            val followSystem = AppConfig.getInstance().isFollowSystem()
            if (themeColor?.getThemeName()!="white"||!followSystem){
                toolbar.setBackgroundColor(if (themeColor?.getNavBackColor() == "" && TextUtils.isEmpty(themeColor?.getNavBackColor())) ContextCompat.getColor(this, R.color.white) else
                    Color.parseColor(themeColor?.getNavBackColor()))
                toolbar_title.setTextColor(if (TextUtils.isEmpty(themeColor?.getGlobalTextColor())) Color.WHITE else
                    Color.parseColor(themeColor?.getGlobalTextColor()))
            }

        // This block runs only when a global text colour exists. Exactly two colours give a
        // left-to-right gradient, with an empty entry becoming white; otherwise the first colour
        // or white fills the background.
        if (backGroundColorLists != null && backGroundColorLists?.size==2){
            val drawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(if (TextUtils.isEmpty(backGroundColorLists?.get(0)))
                        Color.WHITE else Color.parseColor(backGroundColorLists?.get(0)),
                        if (TextUtils.isEmpty(backGroundColorLists?.get(1)))
                            Color.WHITE else Color.parseColor(backGroundColorLists?.get(1))
                    ))
            activity_dial_design_bg.background = drawable
        }else{
            activity_dial_design_bg.setBackgroundColor(if (backGroundColorLists?.get(0) == "" || TextUtils.isEmpty(backGroundColorLists?.get(0)))
                ContextCompat.getColor(this, R.color.white) else Color.parseColor(backGroundColorLists?.get(0)))
        }
        }
        // The back icon is tinted with the nav image colour, or white when that is empty, unless
        // the theme's name is "white".
        if (themeColor?.getNavImageColor()!=null){
            if (themeColor?.getThemeName()!="white"){
                (if (themeColor?.getNavImageColor() == "" && TextUtils.isEmpty(themeColor?.getNavImageColor())) ContextCompat.getColor(this, R.color.white) else Color.parseColor(themeColor?.getNavImageColor())).also { iv_back.setColorFilter(it) }
        }
        }
    }

    /**
     * Page 0. Besides being shown in the pager, it redraws the dial when the picker stops on page
     * 0 and after applyStyle.
     */
    @JvmField var mainFragment: MainFragment? = null
    private var pointerFragment: PointerFragment? = null
    private var numberFragment: NumberFragment? = null
    private var wallpaperFragment: WallpaperFragment? = null
    private var scaleFragment: ScaleFragment? = null
    private var elementSelectFragment: ElementSelectFragment? = null
    /**
     * Set by onPageScrolled and onEvent; the picker's scroll listener acts only when it is 0.
     */
    private var currentPage: Int = 0;
    private val fragmentList: MutableList<Fragment> = ArrayList()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.log("onActivityResult requestCode $requestCode,resultCode $resultCode")

        // Only result code 10 is handled, whatever the request code. The "dial_design_bg" extra
        // holds a drawable resource id; 0 or a missing intent is ignored. Otherwise the decoded
        // bitmap becomes the background of the design and of every picker entity.
        when (resultCode) {
            10 -> {
                val netResult = data?.getIntExtra("dial_design_bg", 0) ?: 0
                AppLogger.log("onActivityResult $netResult")
                if (netResult != 0) {
                    val decodeResource = BitmapFactory.decodeResource(this.resources, netResult)
                    updateDialBackground(decodeResource)
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
        // Stopping the watchdog here keeps it from running its stall check after the activity has
        // been destroyed.
        delayedTask.stop()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventDialDesign: DialDesignEvent) {
        // The page number indexes fragmentList, so 0 shows the main page and 5 the element
        // selector.
        currentPage = eventDialDesign.page;
        vp_dial_design.currentItem = currentPage
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        val messageType = event.messageType
        when (messageType) {
            "DIAL_SEND_START" -> {
                AppLogger.log("表盘推送开始")

            }
            "DIAL_SEND_END" -> {
                AppLogger.log("表盘推送结束")
                delayedTask.stop()
                // The end message must be a Boolean; any other type makes the cast throw.
                val isSuccess = event.message as Boolean
                if(isSuccess){
                    showToast(getString(R.string.watchface_update_success))
                    // On success the design is saved as a ZdDialCustomEntity for the current
                    // device MAC. The device dial info is then refreshed, and the string
                    // "dial_fixed_dial_update" is posted on EventBus.
                    dialDesignEntity?.let { dialDesignEntity->
                        val dialIdLocal = dialDesignEntity.dialId
                        val fileDir = CacheDirs.SDPATH + File.separator + "DialDesign" + File.separator + dialIdLocal
                        val macAddress = DeviceStore.getMacAddress()
                        val zdDialInfo = ZdDialInfo().queryFirst() ?: ZdDialInfo().apply { id = incrementaID() }
                        val dialElements = dialDesignEntity.elements
                        // List position is the stored element code: STEP 0, HEART_RATE 1, DISTANCE
                        // 2, CALORIES 3, DATE 4, WEATHER 5, ELECTRICITY 6, EXERCISE_TIME 7. Design
                        // elements [DATE, STEP] are saved as [4, 0]. Reordering this list changes
                        // what existing records mean.
                        val dialEntities = listOf(
                            DialElement(false, DialCustomView.Element.STEP, ResourceHelper.getString(R.string.welcome_setmysetp_title)),
                            DialElement(false, DialCustomView.Element.HEART_RATE, ResourceHelper.getString(R.string.manage_hr)),
                            DialElement(false, DialCustomView.Element.DISTANCE, ResourceHelper.getString(R.string.manage_distance)),
                            DialElement(false, DialCustomView.Element.CALORIES, ResourceHelper.getString(R.string.sport_detail_calories)),
                            DialElement(false, DialCustomView.Element.DATE, ResourceHelper.getString(R.string.sport_chart_time)),
                            DialElement(false, DialCustomView.Element.WEATHER, ResourceHelper.getString(R.string.settings_weather)),
                            DialElement(false, DialCustomView.Element.ELECTRICITY, ResourceHelper.getString(R.string.watchface_electric_quantity)),
                            DialElement(false, DialCustomView.Element.EXERCISE_TIME, ResourceHelper.getString(R.string.watchface_sport_time))
                        )
                        val dialElementsIndex = RealmList<Int>()
                        // Indices follow the design's element order. An element type missing from
                        // the list adds nothing, and a repeated element adds its index again.
                        dialElements.forEach { dialElement->
                            dialEntities.forEachIndexed { index, dialEntity ->
                                if(dialEntity.element ==dialElement.element){
                                    dialElementsIndex.add(index)
                                }
                            }
                        }

                        ZdDialCustomEntity().apply {
                            id = dialDesignEntity.id
                            this.macAddress = macAddress
                            dialId = dialIdLocal
                            screenType = zdDialInfo.screenType
                            dialPreViewImg = dialDesignEntity.previewPath
                            this.dialElements = dialElementsIndex
                            //原始背景图
                            dialDesignEntity.background?.let {
                                val file = DialImages.saveBitmap(it,fileDir,"bg")
                                dialBgImg = file.absolutePath
                            }
                            // Only the fields for the dial's mode are filled: scale, hand pictures
                            // and second-hand colour for hands, number colour for digits.
                            if(dialDesignEntity.isPointer){
                                dialElementsCount = dialDesignEntity.pointerElementsCount
                                dialScaleSerialImg = dialDesignEntity.scaleSerialImg
                                dialPointerSecondColor = dialDesignEntity.pointerSecondColor
                                dialPointerSerialImg = dialDesignEntity.pointerSerialImg
                            }else{
                                dialElementsCount = dialDesignEntity.numberElementsCount
                                dialNumberColor = dialDesignEntity.numberColor
                            }
                            dialElementsTextColor = dialDesignEntity.elementsTextColor
                            this.index = dialMode
                            AppLogger.log("是否是指针：${dialDesignEntity.isPointer}")
                            pointer = dialDesignEntity.isPointer
                        }.createOrUpdate()
                        AppDeviceHolder.instance.refreshDialInfo()
                        EventBus.getDefault().post("dial_fixed_dial_update")
                    }

                }else{
                    showToast(getString(R.string.watchpusherror))
                }
                // Whatever the outcome, the loading dialog is closed and the activity finishes, so
                // a failed push also leaves the screen.
                if(loadingDialog!!.isShowing){
                    loadingDialog!!.dismiss()
                }
                finish()
            }
            "DIAL_SEND_PROGRESS"->{
                // Values of 100 or more have 100 subtracted: 130 becomes 30 and 100 becomes 0. The
                // message must be an Int, or the cast throws.
                var progress = event.message as Int
                if(progress>=100){
                    progress-=100
                }
                AppLogger.log("表盘推送进度  1 $progress")
                loadingDialog!!.setProgress(progress,"$progress %",false);
                // Storing the progress here is what lets the watchdog see that the transfer is
                // still moving.
                this.sendProgress = progress
            }
        }
    }
    /** 更新表盘元素 */
    fun updateDialElements(list: List<DialElement>) {
        AppLogger.log("表盘元素信息：$list")
        val dialElements: MutableList<DialCustomView.DialElementState> = ArrayList()
        for (dialElement in list) {
            dialElements.add(
                DialCustomView.DialElementState(dialElement.element)
            )
        }
        // Every picker entity gets the new elements so the picker previews match, then the working
        // design's list is cleared and refilled. Refilling keeps the same list object, so anything
        // holding a reference to it sees the change.
        mPresenter.getEntityList().forEach { dialDesignEntity->
            dialDesignEntity.updateElements(list)
        }
        scroll_picker_dial_design.adapter?.notifyDataSetChanged()

        dialDesignEntity?.elements?.clear()
        dialDesignEntity?.elements?.addAll(list)

    }
    /** 更新表盘背景 */
    fun updateDialBackground(bitmap: Bitmap) {
        // The same bitmap object is set on the working design and on every picker entity, then the
        // picker is rebound.
        dialDesignEntity?.background = bitmap
        mPresenter.getEntityList().forEach { dialDesignEntity->
            dialDesignEntity.background = bitmap
        }
        scroll_picker_dial_design.adapter?.notifyDataSetChanged()
    }
    /** 更新表盘元素文字颜色 */
    fun updateScaleItem( scaleItemDial: ScaleItemDial) {
        // The text colour applies to the design and all picker entities. The push handler tints
        // every first-pass data row with it.
        mPresenter.getEntityList().forEach { dialDesignEntity->
            dialDesignEntity.elementsTextColor = scaleItemDial.color
        }
        dialDesignEntity?.elementsTextColor = scaleItemDial.color
        scroll_picker_dial_design.adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // During a drag, position is the index of the leftmost visible page, so currentPage
        // follows partial scrolls and not only settled pages.
        currentPage = position
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }
    /** The design being made. */
    fun currentDesign(): DialDesignEntity? = dialDesignEntity

    /** The picker's style becomes the design's: hands (with their pictures) or digits (with their colour). */
    fun applyStyle(style: DialDesignEntity) {
        // Does nothing to the design when there is none, though the main page still refreshes. A
        // hand style leaves numberColor as it was; only digit styles overwrite it.
        dialDesignEntity?.let { design ->
            design.isPointer = style.isPointer
            design.pointerSerialImg = style.pointerSerialImg
            if (!style.isPointer) design.numberColor = style.numberColor
        }
        mainFragment?.refreshDial()
    }

    /**
     * The push watchdog. It is started after each push and stopped on DIAL_SEND_END, when it
     * detects a stall, or in onDestroy.
     */
    val delayedTask = DelayRunner()
    /**
     * Built and attached to the picker in initView, and rebound whenever an update method changes
     * the entities.
     */
    @JvmField var scrollPickerAdapter: ScrollPickerAdapter<DialDesignEntity>? = null
}
