/*
 * Runs the round-screen face editor. initView fills the picker with the presenter's layouts, adds
 * an empty place at each end, and copies the first layout into dialDesignEntity, the design that
 * every page edits. The pages call back into setPointerFace, onElementsChanged and onScaleChanged;
 * each changes the design and every picker face alike, and then MainFragment.refresh redraws them.
 * A confirmed push draws the design through a fresh picker item, writes the dial file and sends
 * it. Progress and the end of the transfer come back as EventBus MessageEvents, a DelayRunner
 * watches for a stalled transfer, and only a successful end saves the design before the activity
 * finishes.
 */
package com.dradanor.orunningplus.function.dialDesignRound

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.CacheDirs
import app.device.sync.DeviceManager as AppDeviceHolder
import app.dial.design.DialDesignEntity
import app.dial.design.DialElement
import app.dial.design.DialFileBuilder
import app.dial.design.DialImages
import app.dial.design.ScaleItemDial
import app.dial.encoder.DialRoundContract
import app.dial.encoder.DialRoundPresenter
import app.dial.encoder.DialRoundView
import app.dial.encoder.RoundDialItemProvider
import app.dial.encoder.RoundDialScrollListener
import app.dial.encoder.ScrollToPositionTask
import app.event.MessageEvent
import app.util.AppLogger
import app.util.DelayRunner
import app.util.FileUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.ZdDialCustomEntity
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.dradanor.orunningplus.function.dialDesign.PagerAdapterMain
import com.dradanor.orunningplus.view.CircleDialCustomView
import com.dradanor.orunningplus.view.CommonDialog
import com.dradanor.orunningplus.view.DialCustomView
import com.dradanor.orunningplus.view.ProgressDialog
import com.dradanor.orunningplus.view.scrollPickerView.adapter.ScrollPickerAdapter
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.queryFirst
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_dial_design_round.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * The round face editor (watches whose screen is round): a picker of the round layouts (how many
 * elements the face shows, places on a circle), the background and the elements; "send" builds
 * the dial file of the picked face and pushes it to the watch, and keeps the design once the
 * watch has it. The extra "dial_design_dial_id" (0 for a new face) picks a saved design.
 */
class DialDesignRoundActivity : BaseActivity(), DialRoundView, ElementSelectFragment.Presenter {

    /**
     * Set only through setPresenter or attachPresenter, and initView reads it right after making
     * the presenter.
     */
    lateinit var mPresenter: DialRoundContract

    /**
     * The picker's horizontal layout manager; MainFragment.refresh finds the picked face's view
     * through it.
     */
    lateinit var linearLayoutManager: LinearLayoutManager

    /** The picked face of the picker (none until one is picked); send builds the design in its layout. */
    var dialCustomView: CircleDialCustomView? = null

    /** The design being made. */
    @JvmField
    var dialDesignEntity: DialDesignEntity? = null

    /** The design being made (the scale page's name). */
    var dialDesign: DialDesignEntity?
        get() = dialDesignEntity
        set(value) {
            dialDesignEntity = value
        }

    /** The picked face's layout index. */
    var tagIndex: Int = 0

    /** The layout index the picker scrolls to when a saved design opens. */
    var scrollIndex: Int = 0

    /**
     * Refreshed after every change to the design and whenever the picker stops scrolling.
     */
    var mainFragment: MainFragment? = null
    private var elementSelectFragment: ElementSelectFragment? = null
    private val fragmentList: MutableList<Fragment> = ArrayList()

    /**
     * Read from the intent in initView, 0 when the extra is absent; it also names the folder that
     * the dial file and its pictures go into.
     */
    var dialId: Long = 0
    private var loadingDialog: ProgressDialog? = null
    /**
     * The transfer progress seen at the last stall check, compared with sendProgress at the next
     * check.
     */
    var retryCount: Int = 0
    /**
     * The latest progress from a "DIAL_SEND_PROGRESS" event, after values of 100 and above are
     * shifted down by 100.
     */
    var sendProgress: Int = 0
    /**
     * Runs the stall check of pushDial; it is stopped by the end event, by a detected stall and in
     * onDestroy.
     */
    val delayedTask = DelayRunner()

    /**
     * initView makes the pages anew, holding this activity, so the ones the system saved (which
     * have no constructor it can call) are not brought back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun getLayoutId(): Int = R.layout.activity_dial_design_round

    fun attachPresenter(presenter: DialRoundContract) {
        mPresenter = presenter
    }

    /**
     * Whoever makes the presenter hands it over here; no other shown code sets mPresenter.
     */
    override fun setPresenter(presenter: DialRoundContract) = attachPresenter(presenter)

    override fun initInfo() {
        // Lets onGetEvent receive push progress and the end of a push; onDestroy unregisters it.
        registerEventBus(this)
    }

    override fun initView() {
        dialId = intent.getLongExtra("dial_design_dial_id", 0)
        // The new presenter is not kept here, so getItemData below works only if the presenter has
        // already been passed back through setPresenter.
        DialRoundPresenter(this, dialId)
        initToolbar(getString(R.string.watchface_mydesign), true)
        val builder = ProgressDialog.Builder(this)
        builder.color = ContextCompat.getColor(OSportApplciation.getContext(), R.color.colorPrimary)
        loadingDialog = ProgressDialog(this, builder)

        val items = mPresenter.getItemData()
        // The round editor's designs are laid out for the round screen.
        items.forEach { it.isRound = true }
        // If the presenter gives no layouts, the design starts as an empty round face under
        // dialId.
        val first = items.firstOrNull() ?: DialDesignEntity(dialId = dialId).apply { isRound = true }
        // The design is its own entity, filled from the first layout's fields; its elements list
        // is new but holds the same element objects.
        dialDesignEntity = DialDesignEntity(first.id, first.dialId, first.isPointer, elementsTextColor = first.elementsTextColor).apply {
            isRound = true
            primaryCount = first.primaryCount
            secondaryCount = first.secondaryCount
            scaleSerial = first.scaleSerial
            pointerSerial = first.pointerSerial
            pointerSecondColor = first.pointerSecondColor
            numberColor = first.numberColor
            background = first.background
            elements.addAll(first.elements)
        }
        scrollIndex = if (first.isPointer) first.primaryCount else first.secondaryCount

        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        scroll_picker_round_dial_design.layoutManager = linearLayoutManager
        // One empty place before and after the layouts, so that the first and the last can stand
        // in the middle of the three shown.
        val dataList: List<Any?> = listOf<Any?>(null) + items + listOf<Any?>(null)
        // With three visible items and selectedItemOffset(1), the picked layout sits in the middle
        // slot; because of the padding, layout index i is at adapter position i + 1.
        scroll_picker_round_dial_design.adapter = ScrollPickerAdapter.ScrollPickerAdapterBuilder<Any?>(this)
            .setDataList(dataList)
            .selectedItemOffset(1)
            .visibleItemNumber(3)
            .setItemViewProvider(RoundDialItemProvider())
            .setOnScrolledListener(RoundDialScrollListener(this))
            .build()
        scroll_picker_round_dial_design.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling settles, refresh selects the position of the design's layout
                // again and redraws every face.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) mainFragment?.refresh()
            }
        })

        bt_dial_design_round_push.setOnClickListener {
            val dialog = getDialog(this, getString(R.string.reminder), getString(R.string.push_watchface_pop_message))
                .setNegtive(getString(R.string.picture_cancel))
                .setPositive(getString(R.string.ok))
            setDiologColor(dialog)
            dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
                override fun onOkClick() {
                    // With no face picked, nothing is built or pushed.
                    dialCustomView?.let { pushDial() }
                    dialog.dismiss()
                }

                override fun onCancelClick() {
                    dialog.dismiss()
                }
            })
            dialog.show()
        }
    }

    override fun initData() {
        mainFragment = MainFragment(this)
        elementSelectFragment = ElementSelectFragment(this)
        fragmentList.add(mainFragment!!)
        fragmentList.add(elementSelectFragment!!)
        fragmentList.add(PointerFragment(this))
        fragmentList.add(NumberFragment(this))
        fragmentList.add(ScaleFragment(this))
        // This page order fixes setCurrentPage's numbers: 0 main, 1 elements, 2 hands, 3 digits, 4
        // scale.
        vp_dial_design_round.adapter = PagerAdapterMain(supportFragmentManager, fragmentList)
        vp_dial_design_round.currentItem = 0
        // Once the picker has laid out its faces, the design's layout is scrolled to and picked.
        dialDesignEntity?.let { Handler().post(ScrollToPositionTask(this, it)) }
    }

    /** Shows page [page] of the pager (0 the face's choices, 1 the elements, 2 hands, 3 digits, 4 the scale). */
    fun setCurrentPage(page: Int) {
        vp_dial_design_round.currentItem = page
    }

    /** Makes the design and every face of the picker one with hands ([pointer]) or a digital one (no hands). */
    fun setPointerFace(pointer: Boolean) {
        (mPresenter.getDialItems() + listOfNotNull(dialDesignEntity)).forEach {
            it.isPointer = pointer
            if (!pointer) it.pointerSerial = 0
        }
    }

    override fun onElementsChanged(elements: List<DialElement>) {
        AppLogger.log("表盘元素信息：$elements")
        // Every picker face and the design take the same elements.
        mPresenter.getDialItems().forEach { it.updateElements(ArrayList(elements)) }
        dialDesignEntity?.updateElements(ArrayList(elements))
        mainFragment?.refresh()
    }

    override fun onScaleChanged(scaleItemDial: ScaleItemDial) {
        // The scale's colour becomes the element colour on every face and on the design.
        mPresenter.getDialItems().forEach { it.dialElementColor = scaleItemDial.color }
        dialDesignEntity?.dialElementColor = scaleItemDial.color
        mainFragment?.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 10 carries the picked background's drawable under "dial_design_bg".
        if (resultCode == 10) {
            // Missing data or a missing extra gives 0, and then nothing changes.
            val res = data?.getIntExtra("dial_design_bg", 0) ?: 0
            if (res != 0) {
                // The bitmap is decoded once, and the design and every face share it.
                val bitmap = BitmapFactory.decodeResource(resources, res)
                dialDesignEntity?.dialBg = bitmap
                mPresenter.getDialItems().forEach { it.dialBg = bitmap }
                mainFragment?.refresh()
            }
        }
    }

    /**
     * Builds the dial file of the design at the watch's size, its face drawn as the picker draws
     * the design's layout, writes it and pushes it to the watch.
     */
    private fun pushDial() {
        val design = dialDesignEntity ?: return
        // The design's layout index comes from primaryCount on a hands face and from
        // secondaryCount on a digital one.
        val index = if (design.isPointer) design.primaryCount else design.secondaryCount
        val item = layoutInflater.inflate(R.layout.item_scroll_picker_round_dial_design, null)
        // Bound at position index + 1, as the picker would bind it, because position 0 is padding;
        // for example, a hands face with primaryCount 2 is drawn as position 3.
        RoundDialItemProvider().onBindView(item, design, index + 1)
        val face = item.findViewById<CircleDialCustomView>(R.id.round_dial_design_item)
        // The watch's size comes from the first stored ZdDialInfo; if there is none, a new one
        // with a new id supplies its own values.
        val info = ZdDialInfo().queryFirst() ?: ZdDialInfo().apply { id = incrementaID() }
        val dialWidth = info.dialWidth
        val dialHeight = info.dialHeight
        // saveDesign writes the background into this same folder.
        val fileDir = CacheDirs.SDPATH + File.separator + "DialDesign" + File.separator + design.dialId
        // The preview is a square with sides of PREVIEW_SIZE; the file builder takes it together
        // with the full background.
        val preview = face.getDialPreview(PREVIEW_SIZE, PREVIEW_SIZE)
        design.previewPath = DialImages.saveBitmap(preview, fileDir, "preview.png").absolutePath

        val builder = DialFileBuilder(preview, dialWidth, dialHeight)
        builder.addBackground(face.getDialBackground(dialWidth, dialHeight))
        builder.addFont(DialImages.readBytes(assets.open("dialItem/font_pithy_merge_4bit_18pt.bin")))
        // An element text colour of 0 means unset, so the app's textValue colour is used instead.
        val color = if (design.elementsTextColor != 0) design.elementsTextColor else ContextCompat.getColor(this, R.color.textValue)
        // The element states are reported at the watch's size, so their positions go into the file
        // unscaled.
        face.getDialElementStateList(dialWidth, dialHeight).forEach { state ->
            when (state.elementType) {
                DialCustomView.Element.WEATHER -> builder.addWeatherItem(state.rowX, state.rowY)
                DialCustomView.Element.ELECTRICITY -> builder.addBatteryItem(state.rowX, state.rowY, state.width, state.height, true)
                else -> {
                    // Each listed element maps to its own value item; any other element type
                    // becomes a step value.
                    val type = when (state.elementType) {
                        DialCustomView.Element.HEART_RATE -> DialFileBuilder.ItemType.ITEM_TYPE_HRS_VALUE
                        DialCustomView.Element.DISTANCE -> DialFileBuilder.ItemType.ITEM_TYPE_KM_VALUE
                        DialCustomView.Element.CALORIES -> DialFileBuilder.ItemType.ITEM_TYPE_KCAL_VALUE
                        DialCustomView.Element.DATE -> DialFileBuilder.ItemType.ITEM_TYPE_DATE_DAY
                        DialCustomView.Element.EXERCISE_TIME -> DialFileBuilder.ItemType.ITEM_TYPE_SPORT_TIME_VALUE
                        else -> DialFileBuilder.ItemType.ITEM_TYPE_STEP_VALUE
                    }
                    builder.addValueItem(type, state.rowX, state.rowY, color)
                }
            }
        }
        if (design.isPointer) {
            // A serial outside 1 to the number of hand styles the builder has falls back to 1; for
            // example, the 0 left by setPointerFace(false) gives 1.
            val serial = if (design.pointerSerial in 1..builder.pointerDialHandRowList.size) design.pointerSerial else 1
            builder.addHands(serial, design.pointerSecondColor)
        } else {
            // A digit colour of 0 means unset, so the dial_design_no colour is used.
            val digits = if (design.numberColor != 0) design.numberColor else ContextCompat.getColor(this, R.color.dial_design_no)
            // The same digit colour is given for both the false and the true setting the builder
            // takes.
            builder.settingMainTaskColor(false, digits)
            builder.settingMainTaskColor(true, digits)
            val types = arrayOf(
                DialFileBuilder.ItemType.ITEM_TYPE_HOUR_H, DialFileBuilder.ItemType.ITEM_TYPE_HOUR_L,
                DialFileBuilder.ItemType.ITEM_TYPE_MIN_H, DialFileBuilder.ItemType.ITEM_TYPE_MIN_L
            )
            // The digit places pair by index with types: HOUR_H, HOUR_L, MIN_H, MIN_L. The flag is
            // true only for i 2 and 3, the minute pair.
            face.getTimeDigitStateList(dialWidth, dialHeight).forEachIndexed { i, state ->
                builder.addTimeDigitItem(types[i], i >= 2, state.rowX, state.rowY)
            }
        }
        val bytes = builder.build(design.dialId)
        val file = File(fileDir, "dial.bin")
        // Creates the file when it is missing; writeBytes then replaces any earlier content.
        if (!FileUtils.isFileExists(file.absolutePath)) FileUtils.createFile(fileDir, "dial.bin")
        file.writeBytes(bytes)
        AppLogger.log("自定义表盘文件生成: ${file.absolutePath} ${bytes.size}")

        // Both counters start at 0 for this push, so the stall check compares fresh values.
        sendProgress = 0
        retryCount = 0
        loadingDialog?.setProgress(0, "0 %", false)
        loadingDialog?.show()
        // Progress and the end of the transfer come back as MessageEvents to onGetEvent.
        AppDeviceHolder.instance.pushDialFile(file.absolutePath)
        // A push whose progress stands still between two checks has failed.
        delayedTask.start(5000, 8000, DelayRunner.Callback2 {
            // Progress that has not changed since the last check counts as a stall, for example 40
            // at two checks in a row. If no progress event arrives before the first check, both
            // values are still 0 and the push is reported as failed.
            if (retryCount == sendProgress) {
                // The dialog and the toast are touched on the UI thread, since the callback's
                // thread is not assumed here.
                runOnUiThread {
                    if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                    showToast(getString(R.string.watchpusherror))
                }
                delayedTask.stop()
            } else {
                // This check's progress is kept for comparison at the next check.
                retryCount = sendProgress
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "DIAL_SEND_END" -> {
                // The end event stops the stall checks whether or not the push worked.
                delayedTask.stop()
                if (event.message as Boolean) {
                    showToast(getString(R.string.watchface_update_success))
                    // The design is kept only after the watch reports success.
                    dialDesignEntity?.let { saveDesign(it) }
                } else {
                    showToast(getString(R.string.watchpusherror))
                }
                if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                // The editor closes after either outcome.
                finish()
            }
            "DIAL_SEND_PROGRESS" -> {
                var progress = event.message as Int
                // Values of 100 and above are shifted down by 100 before they are shown; for
                // example, 130 is shown as 30 %.
                if (progress >= 100) progress -= 100
                loadingDialog?.setProgress(progress, "$progress %", false)
                sendProgress = progress
            }
        }
    }

    /** Keeps the sent design for the watch: its elements as indices into the round editor's seven. */
    private fun saveDesign(design: DialDesignEntity) {
        val fileDir = CacheDirs.SDPATH + File.separator + "DialDesign" + File.separator + design.dialId
        val zdDialInfo = ZdDialInfo().queryFirst() ?: ZdDialInfo().apply { id = incrementaID() }
        // Saved indices refer to the first ROUND_ELEMENTS entries of dialElements(), the same list
        // the elements page offers.
        val all = app.dial.design.DialDesignPresenterImpl.dialElements().take(ElementSelectFragment.ROUND_ELEMENTS)
        val indices = RealmList<Int>()
        design.elements.forEach { element ->
            val index = all.indexOfFirst { it.element == element.element }
            if (index >= 0) indices.add(index)
        }
        ZdDialCustomEntity().apply {
            id = design.id
            macAddress = AppDeviceHolder.getMacAddress()
            dialId = design.dialId
            screenType = zdDialInfo.screenType
            dialPreViewImg = design.previewPath
            dialElements = indices
            // A background, if present, is written as "bg" in the design's folder and its path is
            // kept.
            design.background?.let { dialBgImg = DialImages.saveBitmap(it, fileDir, "bg").absolutePath }
            // A hands face stores primaryCount as its count, along with the scale and hand fields;
            // a digital face stores secondaryCount and the digit colour.
            if (design.isPointer) {
                dialElementsCount = design.primaryCount
                dialScaleSerialImg = design.scaleSerial
                dialPointerSecondColor = design.pointerSecondColor
                dialPointerSerialImg = design.pointerSerial
            } else {
                dialElementsCount = design.secondaryCount
                dialNumberColor = design.numberColor
            }
            dialElementsTextColor = design.elementsTextColor
            pointer = design.isPointer
        }.createOrUpdate()
        // After saving, the device's dial info is refreshed and "dial_fixed_dial_update" is posted
        // for other subscribers.
        AppDeviceHolder.instance.refreshDialInfo()
        EventBus.getDefault().post("dial_fixed_dial_update")
    }

    override fun onClick(v: View) {
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
        // Stopped here so the stall check cannot fire after the activity is gone.
        delayedTask.stop()
        // If setPresenter never ran, reading mPresenter would throw, so release is skipped in that
        // case.
        if (::mPresenter.isInitialized) mPresenter.release()
    }

    companion object {
        /** The preview's side in the file. */
        const val PREVIEW_SIZE = 160
    }
}
