package com.dradanor.orunningplus.function.dialNewDesign

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.clockdial.DialRecords
import app.constants.CacheDirs
import app.core.common.bytes.ByteUtil
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager as AppDeviceHolder
import app.dial.design.DialFileBuilder
import app.dial.design.DialImages
import app.dial.model.DialComponent
import app.dial.ui.DialConfirmListener
import app.dial.ui.DialDialogListener
import app.dial.ui.DirectionCloseClickListener
import app.dial.ui.ElementModel
import app.dial.ui.DialIdQuery
import app.event.MessageEvent
import app.util.AppLogger
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.ZdDialModel
import com.dradanor.orunningplus.function.dialBg.DialBgActivity
import com.dradanor.orunningplus.view.CommonDialog
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream

/**
 * The face editor: the face (CustomDialView2) with its background, the time and the elements
 * put on it, each dragged to its place. "Send" makes the dial file (DialFileBuilder) and pushes
 * it to the watch; once the watch has it, the face is kept as a ZdDialModel, which the custom
 * faces list shows. The list's "edit" opens it with "dial_design_dial_id", its "new" without.
 */
class CustomDialActivity : BaseActivity() {

    /** The face being edited, -1 for a new one (DialConfirmListener gives it its id). */
    var dialId: Long = -1

    /** The element page's dialog: its OK runs [onConfirmAction] (taking the element off). */
    lateinit var dialog: CommonDialog

    /** What the dialog's OK does, set by the element page. */
    var onConfirmAction: (() -> Unit)? = null

    /** The scale picture drawn on the face, none when taken off. */
    var scaleBitmap: Bitmap? = null

    /** The hand style, -1 when the hands are taken off. */
    var pointerSerial: Int = -1
    var hourPointerBitmap: Bitmap? = null
    var secondPointerBitmap: Bitmap? = null

    /** The child put on the face last: the style panel colours it. */
    private var currentChild: View? = null
    private lateinit var elementFragment: ElementFragment
    private lateinit var directionFragment: DirectionFragment
    private lateinit var scaleFragment: ScaleFragment
    private lateinit var pointerFragment: PointerFragment

    lateinit var dialView: CustomDialView2

    /** The face's background as picked, drawn by the face view. */
    var backgroundBitmap: Bitmap? = null

    private lateinit var progressView: TextView
    private var sending = false

    /** The face made by the last push, saved once the watch has it. */
    private var pendingModel: ZdDialModel? = null

    /**
     * initView makes the pages anew, holding this activity, so the ones the system saved (which
     * have no constructor it can call) are not brought back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun getLayoutId(): Int = R.layout.activity_custom_dial

    override fun initInfo() {
        dialId = intent.getLongExtra("dial_design_dial_id", -1)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_custom_dial_title).setText(R.string.watchface_mydesign)
        findViewById<ImageView>(R.id.iv_custom_dial_back).setOnClickListener(this)
        findViewById<View>(R.id.btn_custom_dial_bg).setOnClickListener(this)
        findViewById<View>(R.id.btn_custom_dial_push).setOnClickListener(this)
        progressView = findViewById(R.id.tv_custom_dial_progress)
        dialView = findViewById(R.id.custom_dial_view)

        val model = if (dialId == -1L) null else ZdDialModel().queryFirst { DialIdQuery(this@CustomDialActivity).invoke(this) }
        val saved = model?.backgroundImgPath
        val background = if (!saved.isNullOrEmpty() && File(saved).exists()) BitmapFactory.decodeFile(saved) else null
        setDialBackground(background ?: BitmapFactory.decodeResource(resources, defaultBackground()))

        dialog = getDialog(this, getString(R.string.reminder), getString(R.string.dial_element_remove))
        dialog.setOnClickBottomListener(DialDialogListener(this))
        elementFragment = ElementFragment(this)
        directionFragment = DirectionFragment()
        scaleFragment = ScaleFragment(this)
        pointerFragment = PointerFragment(this)
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_custom_dial_elements, elementFragment)
            .add(R.id.fl_custom_dial_direction, directionFragment)
            .add(R.id.fl_custom_dial_scale, scaleFragment)
            .add(R.id.fl_custom_dial_pointer, pointerFragment)
            .hide(directionFragment)
            .hide(scaleFragment)
            .hide(pointerFragment)
            .commit()
        directionFragment.onColorSelected = { position ->
            val color = directionFragment.dialAdapter.data[position].tintColor
            when (val child = currentChild) {
                is DialElementView -> child.textColor = color
                is DialTimeView -> child.textColor = color
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The pages have their views now. The style panel colours the element put on last; its
        // arrangement and size stay as placed.
        directionFragment.setDirectionVisible(false)
        directionFragment.setScaleVisible(false)
        directionFragment.requireView().findViewById<View>(R.id.img_dial_design_page_close).setOnClickListener(DirectionCloseClickListener(directionFragment))
    }

    override fun initData() {
        registerEventBus(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_custom_dial_back -> if (sending) showToast(R.string.dial_send_tip) else finish()
            R.id.btn_custom_dial_bg -> startActivityForResult(Intent(this, DialBgActivity::class.java), 10)
            R.id.btn_custom_dial_push -> {
                if (sending) {
                    showToast(R.string.dial_send_tip)
                    return
                }
                if (!BleDeviceManager.getInstance().isManagerConnected()) {
                    showToast(R.string.device_state_not_conn)
                    return
                }
                val pushDialog = getDialog(this, getString(R.string.reminder), getString(R.string.push_watchface_pop_message))
                setDiologColor(pushDialog)
                pushDialog.setOnClickBottomListener(DialConfirmListener(this, pushDialog))
                pushDialog.show()
            }
        }
    }

    /** The element page's dialog OK runs [action]. */
    @JvmName("putOnConfirmAction")
    fun setOnConfirmAction(action: () -> Unit) {
        onConfirmAction = action
    }

    /** Puts [view] (a DialElementView or DialTimeView) on the face. */
    fun addChildView(view: View) {
        dialView.addChildView(view)
        currentChild = view
    }

    fun removeChildView(view: View) {
        dialView.removeChildView(view)
        if (currentChild === view) currentChild = null
    }

    /**
     * Shows the bottom panel of [type] under the element list: 0 the wallpapers (the backgrounds
     * screen), 1 the scales, 2 the hands, 4 the style panel of the element put on, 5 (and the
     * rest) none.
     */
    fun showElementType(type: Int) {
        if (type == 0) {
            startActivityForResult(Intent(this, DialBgActivity::class.java), 10)
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        listOf(1 to scaleFragment, 2 to pointerFragment, 4 to directionFragment).forEach { (panel, fragment) ->
            if (panel == type) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commitNow()
    }

    /** The scale page's pick: drawn over the face, so it goes into the background. */
    @JvmName("applyScaleBitmap")
    fun setScaleBitmap(bitmap: Bitmap?) {
        scaleBitmap = bitmap
        dialView.scaleBitmap = bitmap
        dialView.invalidate()
    }

    /** The hands page's style [position]: its hour hand (in the hands' colour) and second hand. */
    fun setPointerBitmaps(hour: Bitmap?, second: Bitmap?, position: Int) {
        pointerSerial = position + 1
        hourPointerBitmap = hour
        secondPointerBitmap = second
        dialView.pointerBitmap = hour
        dialView.overlayBitmap = second
        dialView.invalidate()
    }

    /** The hands' colour. */
    fun setPointerColor2(color: Int) {
        dialView.setPointerColor(color)
    }

    /** The element page opens the panel [page] for [element]. */
    fun setCurrentPage(page: Int, element: ElementModel) {
        AppLogger.log("元素页面：$page ${element.name}")
        showElementType(page)
    }

    fun setDialBackground(bitmap: Bitmap) {
        backgroundBitmap = bitmap
        dialView.setBackground(bitmap)
    }

    private fun defaultBackground(): Int =
        if (DialRecords.getDialInfo().screenType == 0) R.mipmap.dial_bg_icon1 else R.mipmap.dial_round_bg_icon1

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 10 carries the picked background's resource id under "dial_design_bg".
        val picked = data?.getIntExtra("dial_design_bg", 0) ?: 0
        if (resultCode == 10 && picked != 0) {
            setDialBackground(BitmapFactory.decodeResource(resources, picked))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        if (!sending) return
        when (event.messageType) {
            "DIAL_SEND_PROGRESS" -> {
                var progress = event.message as Int
                if (progress >= 100) progress -= 100
                progressView.text = getString(R.string.dial_custom_progress, progress)
            }
            "DIAL_SEND_END" -> {
                sending = false
                progressView.visibility = View.GONE
                val success = event.message as Boolean
                if (success) {
                    pendingModel?.let { model ->
                        ZdDialModel().delete { equalTo("dialId", model.dialId) }
                        model.save()
                    }
                }
                showToast(if (success) R.string.watchface_update_success else R.string.watchpusherror)
            }
        }
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Makes the dial file of the face on [activity] under [dialId] (dial.bin, with its preview
         * and background, in DialDesign/<dialId>) and pushes it to the watch.
         */
        @JvmStatic
        fun generateDialFile(activity: CustomDialActivity, dialId: Long) {
            val info = DialRecords.getDialInfo()
            val width = if (info.dialWidth > 0) info.dialWidth else 240
            val height = if (info.dialHeight > 0) info.dialHeight else 240
            val view = activity.dialView
            // The watch draws the time and the elements itself: the background is taken without them.
            view.setElementsHidden(true)
            val background = render(view, width, height)
            view.setElementsHidden(false)
            val preview = if (width == 172 && height == 320) render(view, 140, 260) else render(view, 160, 187)

            val builder = DialFileBuilder(preview, width, height)
            val bgOffset = builder.fileBytes.size
            builder.append(ByteUtil.bitmapToBytes(background))
            val bgItem = DialFileBuilder.Item(DialFileBuilder.ItemType.ITEM_TYPE_NONE, bgOffset, 0, 0)
            bgItem.width = width
            bgItem.height = height
            builder.addItem(bgItem)
            builder.dialParamStart = builder.fileBytes.size

            // Each child's place on the face, scaled from the view to the watch's screen.
            val scaleX = width.toFloat() / (if (view.width > 0) view.width else width)
            val scaleY = height.toFloat() / (if (view.height > 0) view.height else height)
            view.getViewList().forEach { child ->
                when (child) {
                    is DialElementView -> {
                        val type = when (child.currentElement.type) {
                            DialComponent.HEART_RATE -> DialFileBuilder.ItemType.ITEM_TYPE_HRS_VALUE
                            DialComponent.DISTANCE -> DialFileBuilder.ItemType.ITEM_TYPE_KM_VALUE
                            DialComponent.CALORIES -> DialFileBuilder.ItemType.ITEM_TYPE_KCAL_VALUE
                            DialComponent.DATE -> DialFileBuilder.ItemType.ITEM_TYPE_DATE_DAY
                            DialComponent.WEEK -> DialFileBuilder.ItemType.ITEM_TYPE_WEEK
                            DialComponent.ELECTRICITY -> DialFileBuilder.ItemType.ITEM_TYPE_BATTERY_VALUE
                            DialComponent.WEATHER -> DialFileBuilder.ItemType.ITEM_TYPE_WEATHER_ICON
                            else -> DialFileBuilder.ItemType.ITEM_TYPE_STEP_VALUE
                        }
                        val x = ((child.getInParentX() - child.width / 2) * scaleX).toInt().coerceAtLeast(0)
                        val y = ((child.getInParentY() - child.height / 2) * scaleY).toInt().coerceAtLeast(0)
                        // The weather is a picture per sky, the other elements a value.
                        if (type == DialFileBuilder.ItemType.ITEM_TYPE_WEATHER_ICON) builder.addWeatherItem(x, y)
                        else builder.addValueItem(type, x, y, child.textColor)
                    }
                    is DialTimeView -> {
                        builder.settingMainTaskColor(false, child.textColor)
                        builder.settingMainTaskColor(true, child.textColor)
                        val left = child.getInParentX() - child.width / 2
                        val y = ((child.getInParentY() - child.height / 2) * scaleY).toInt().coerceAtLeast(0)
                        val centres = child.digitCentres()
                        val types = arrayOf(
                            DialFileBuilder.ItemType.ITEM_TYPE_HOUR_H, DialFileBuilder.ItemType.ITEM_TYPE_HOUR_L,
                            DialFileBuilder.ItemType.ITEM_TYPE_MIN_H, DialFileBuilder.ItemType.ITEM_TYPE_MIN_L
                        )
                        types.forEachIndexed { i, type ->
                            val x = ((left + centres[i]) * scaleX).toInt().coerceAtLeast(0)
                            builder.addTimeDigitItem(type, i >= 2, x, y)
                        }
                    }
                }
            }
            // The hands, standing at 12 on the whole face, turn on its centre.
            val hour = activity.hourPointerBitmap
            val second = activity.secondPointerBitmap
            if (activity.pointerSerial != -1 && hour != null && second != null) {
                builder.pointerFlag = 1
                val hands = listOf(
                    DialFileBuilder.ItemType.ITEM_TYPE_ROT_HOUR to DialImages.tint(hour, view.getDialPointerColor()),
                    DialFileBuilder.ItemType.ITEM_TYPE_ROT_SEC to second
                )
                hands.forEach { (type, picture) ->
                    val offset = builder.fileBytes.size
                    builder.append(ByteUtil.bitmapToBytes(Bitmap.createScaledBitmap(picture, width, height, true)))
                    val item = DialFileBuilder.Item(type, offset, 0, 0)
                    item.width = width
                    item.height = height
                    item.pivotX = width / 2
                    item.pivotY = height / 2
                    builder.addPointerItem(item)
                }
            }
            val fileBytes = builder.build(dialId)

            val fileDir = File(CacheDirs.SDPATH + File.separator + "DialDesign" + File.separator + dialId)
            fileDir.mkdirs()
            val file = File(fileDir, "dial.bin")
            FileOutputStream(file).use { it.write(fileBytes) }
            val previewFile = File(fileDir, "preview.png")
            FileOutputStream(previewFile).use { preview.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val bgFile = File(fileDir, "bg.png")
            FileOutputStream(bgFile).use { (activity.backgroundBitmap ?: background).compress(Bitmap.CompressFormat.PNG, 100, it) }
            AppLogger.log("自定义表盘文件生成: ${file.absolutePath} ${fileBytes.size}")

            val existing = ZdDialModel().queryFirst { equalTo("dialId", dialId) }
            activity.pendingModel = ZdDialModel(
                id = existing?.id ?: ((ZdDialModel().queryAll().maxOfOrNull { it.id } ?: 0L) + 1),
                dialId = dialId,
                macAddress = AppDeviceHolder.instance.mainDeviceInfo.bleAddress,
                dialPreviewPath = file.absolutePath,
                previewImgPath = previewFile.absolutePath,
                backgroundImgPath = bgFile.absolutePath,
                screenType = info.screenType
            )
            activity.sending = true
            activity.progressView.visibility = View.VISIBLE
            activity.progressView.text = activity.getString(R.string.dial_custom_progress, 0)
            BleDeviceManager.getInstance().sendDialFile(file.absolutePath)
        }

        /** The face view drawn into a picture of [width] by [height]. */
        private fun render(view: View, width: Int, height: Int): Bitmap {
            val w = if (view.width > 0) view.width else width
            val h = if (view.height > 0) view.height else height
            val full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(full))
            return Bitmap.createScaledBitmap(full, width, height, true)
        }
    }
}
