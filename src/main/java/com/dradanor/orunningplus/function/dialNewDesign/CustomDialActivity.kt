package com.dradanor.orunningplus.function.dialNewDesign

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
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
import app.dial.model.DialComponent
import app.dial.ui.DialConfirmListener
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

    /** The push confirmation dialog. */
    lateinit var dialog: CommonDialog

    lateinit var dialView: CustomDialView2

    /** The face's background as picked, drawn by the face view. */
    var backgroundBitmap: Bitmap? = null

    private lateinit var progressView: TextView
    private val elementViews = HashMap<DialComponent, DialElementView>()
    private var sending = false

    /** The face made by the last push, saved once the watch has it. */
    private var pendingModel: ZdDialModel? = null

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
        dialView = findViewById(R.id.cdv_custom_dial)

        val model = if (dialId == -1L) null else ZdDialModel().queryFirst { DialIdQuery(this@CustomDialActivity).invoke(this) }
        val saved = model?.backgroundImgPath
        val background = if (!saved.isNullOrEmpty() && File(saved).exists()) BitmapFactory.decodeFile(saved) else null
        setDialBackground(background ?: BitmapFactory.decodeResource(resources, defaultBackground()))

        val elements = findViewById<LinearLayout>(R.id.ll_custom_dial_elements)
        ELEMENTS.forEach { (type, name) ->
            elements.addView(TextView(this).apply {
                setText(name)
                setPadding(24, 24, 24, 24)
                tag = type
                setOnClickListener { toggleElement(type) }
            })
        }
        // The face places its children on the points it works out from its size: the time goes
        // on once it has one.
        dialView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                if (r - l <= 0) return
                dialView.removeOnLayoutChangeListener(this)
                dialView.addChildView(DialTimeView(this@CustomDialActivity))
            }
        })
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
                dialog = getDialog(this, getString(R.string.reminder), getString(R.string.push_watchface_pop_message))
                setDiologColor(dialog)
                dialog.setOnClickBottomListener(DialConfirmListener(this, dialog))
                dialog.show()
            }
        }
    }

    /** Puts the element on the face, or takes it off when it is there. */
    fun toggleElement(type: DialComponent) {
        val shown = elementViews.remove(type)
        if (shown != null) {
            dialView.removeChildView(shown)
        } else {
            val view = DialElementView(this, type)
            elementViews[type] = view
            dialView.addChildView(view)
        }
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
        /** The elements offered, in the order of the row under the face. */
        private val ELEMENTS = listOf(
            DialComponent.STEP to R.string.welcome_setmysetp_title,
            DialComponent.HEART_RATE to R.string.manage_hr,
            DialComponent.DISTANCE to R.string.manage_distance,
            DialComponent.CALORIES to R.string.sport_detail_calories,
            DialComponent.DATE to R.string.dial_element_date,
            DialComponent.WEEK to R.string.week
        )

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
                            else -> DialFileBuilder.ItemType.ITEM_TYPE_STEP_VALUE
                        }
                        val x = ((child.getInParentX() - child.width / 2) * scaleX).toInt().coerceAtLeast(0)
                        val y = ((child.getInParentY() - child.height / 2) * scaleY).toInt().coerceAtLeast(0)
                        builder.addValueItem(type, x, y, child.textColor)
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
