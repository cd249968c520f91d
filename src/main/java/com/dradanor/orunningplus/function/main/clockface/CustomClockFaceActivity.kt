/*
 * The screen keeps the picked picture in a DialDragView and reports the time position through
 * TimeTextDirectionListener into timeTextDirection. A push either stores the bare picture for a
 * DialState manager that has dialBinInfo, or renders the whole face at the watch's reported size
 * and hands the file to BleDeviceManager. The sending flag ties these together: it is set when a
 * push starts, blocks a second push and the back arrow, and lets EventBus progress and end events
 * update the screen until "DIAL_SEND_END" clears it.
 */
package com.dradanor.orunningplus.function.main.clockface

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.clockdial.DialRecords
import app.clockface.dial.TimeTextDirectionListener
import app.constants.CacheDirs
import app.device.sync.BleDeviceManager
import app.device.sync.DialState
import app.device.sync.sendLocalDial
import app.event.MessageEvent
import app.util.AppLogger
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.view.drag.DialDragView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream

/**
 * The picture face (the store's "custom" button opens it): the wearer picks a picture, drags the
 * time to the top, middle or bottom of the face and picks its colour; "push" draws the face at the
 * watch's screen size and sends it to the watch as a face file, with the transfer's progress. A
 * FitCloud watch gets the picture put into the store's custom-dial style instead (sendLocalDial).
 */
class CustomClockFaceActivity : BaseActivity() {

    /** Where the time goes on the face: DialDragView.TOP, CENTER or BOTTOM. */
    var timeTextDirection: Int = DialDragView.TOP

    /**
     * Holds the picked background and the time's colour and position, and renders the final face.
     */
    private lateinit var dialView: DialDragView
    private lateinit var progressView: TextView
    /**
     * True from the start of a push until its end event arrives; events that come while it is
     * false are ignored.
     */
    private var sending = false

    override fun getLayoutId(): Int = R.layout.activity_custom_clock_face

    override fun initInfo() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_custom_clock_title).setText(R.string.dial_custom_title)
        findViewById<ImageView>(R.id.iv_custom_clock_back).setOnClickListener(this)
        findViewById<View>(R.id.btn_custom_clock_pick).setOnClickListener(this)
        findViewById<View>(R.id.btn_custom_clock_send).setOnClickListener(this)
        progressView = findViewById(R.id.tv_custom_clock_progress)
        dialView = findViewById(R.id.ddv_custom_clock)
        // A screenType of 0 gives a square preview, and any other value gives a round one.
        dialView.round = DialRecords.getDialInfo().screenType != 0
        dialView.setOnTimeTextDirectionListener(TimeTextDirectionListener(this))
        val colors = findViewById<LinearLayout>(R.id.ll_custom_clock_colors)
        // The swatches are 36 by 6 dp turned into pixels: at density 2 that is a 72 px square with
        // a 12 px margin.
        val size = (36 * resources.displayMetrics.density).toInt()
        val margin = (6 * resources.displayMetrics.density).toInt()
        // Each colour gets its own swatch view; tapping it sets the time colour on the preview
        // straight away.
        TIME_COLORS.forEach { color ->
            colors.addView(View(this).apply {
                setBackgroundColor(color)
                setOnClickListener { dialView.timeColor = color }
            }, LinearLayout.LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) })
        }
    }

    override fun initData() {
        // Registered here and unregistered in onDestroy, so progress events reach onGetEvent for
        // as long as the screen exists.
        registerEventBus(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // While a push is running the back arrow only shows the tip and does not close the
            // screen.
            R.id.iv_custom_clock_back -> if (sending) showToast(R.string.dial_send_tip) else finish()
            R.id.btn_custom_clock_pick -> startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE),
                PICK_PICTURE
            )
            R.id.btn_custom_clock_send -> pushFace()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or a result without a uri leaves the current background as it is.
        if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK && uri != null) {
            val picture = readPicture(uri)
            if (picture == null) {
                showToast(R.string.dial_custom_bad_picture)
            } else {
                dialView.setDialBackground(picture)
            }
        }
    }

    /** The picked picture, read at no more than twice the screen's size. */
    private fun readPicture(uri: Uri): Bitmap? {
        // This first pass reads only the picture's size, without decoding its pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val (width, height) = screenSize()
        var sample = 1
        // Doubles the sample while the halved picture stays at least twice the screen: a 2000 by
        // 2000 picture on a 240 by 240 screen gives sample 4, read as 500 by 500.
        while (bounds.outWidth / (sample * 2) >= width * 2 && bounds.outHeight / (sample * 2) >= height * 2) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        // A second stream is opened because the first one was used up by the size pass; a picture
        // that cannot be decoded returns null, and the caller shows a toast.
        return contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /** The watch's screen in pixels, as it reported it; 240 by 240 until it has. */
    private fun screenSize(): Pair<Int, Int> {
        val info = DialRecords.getDialInfo()
        // Both sides must be positive, or the 240 by 240 default is used for both.
        return if (info.dialWidth > 0 && info.dialHeight > 0) Pair(info.dialWidth, info.dialHeight) else Pair(240, 240)
    }

    private fun pushFace() {
        // The checks run in this order: a running push, then the link, then a picked picture, and
        // each stops with its own toast.
        if (sending) {
            showToast(R.string.dial_send_tip)
            return
        }
        if (!BleDeviceManager.getInstance().isManagerConnected()) {
            showToast(R.string.device_state_not_conn)
            return
        }
        if (dialView.getDialBackground() == null) {
            showToast(R.string.dial_custom_pick_first)
            return
        }
        val dir = File(CacheDirs.dir, "CustomDial").apply { mkdirs() }
        // Only a current manager that is a DialState and already has dialBinInfo takes the
        // picture-only path; every other case falls through to the rendered face.
        val fitCloud = BleDeviceManager.getInstance().currentManager as? DialState
        val dialBinInfo = fitCloud?.dialBinInfo
        if (fitCloud != null && dialBinInfo != null) {
            // FitCloud watches take the picture put into one of the store's custom-dial styles,
            // which their own time and layout come with.
            val picture = File(dir, "custom_picture_${System.currentTimeMillis()}.png")
            // The non-null assertion holds because an empty background returned earlier.
            FileOutputStream(picture).use { dialView.getDialBackground()!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
            AppLogger.log("自定义表盘 FitCloud $picture")
            sending = true
            progressView.visibility = View.VISIBLE
            progressView.text = getString(R.string.dial_custom_progress, 0)
            // Launched on the main dispatcher; the end of this transfer also has to arrive as a
            // "DIAL_SEND_END" event, or sending stays true.
            CoroutineScope(Dispatchers.Main).launch { sendLocalDial(dialBinInfo, fitCloud, picture.absolutePath) }
            return
        }
        val (width, height) = screenSize()
        // The time, its colour and its position are drawn into the bitmap at the watch's own
        // resolution.
        val face = dialView.renderFace(width, height)
        // The millisecond timestamp gives every push a file of its own in the CustomDial folder.
        val file = File(dir, "custom_dial_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { face.compress(Bitmap.CompressFormat.PNG, 100, it) }
        AppLogger.log("自定义表盘 $file direction $timeTextDirection")
        sending = true
        progressView.visibility = View.VISIBLE
        progressView.text = getString(R.string.dial_custom_progress, 0)
        BleDeviceManager.getInstance().sendDialFile(file.absolutePath)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        if (!sending) return
        when (event.messageType) {
            "DIAL_SEND_PROGRESS" -> {
                // A report of 130 is shown as 30, while values below 100 are shown unchanged.
                var progress = event.message as Int
                if (progress >= 100) progress -= 100
                progressView.text = getString(R.string.dial_custom_progress, progress)
            }
            "DIAL_SEND_END" -> {
                sending = false
                progressView.visibility = View.GONE
                // The event's Boolean chooses between the success text and the error text.
                showToast(if (event.message as Boolean) R.string.watchface_update_success else R.string.watchpusherror)
            }
        }
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    companion object {
        /**
         * The request code that onActivityResult matches the picture pick against.
         */
        private const val PICK_PICTURE = 1

        private val TIME_COLORS = intArrayOf(
            Color.WHITE, Color.BLACK, Color.RED, Color.rgb(0xFF, 0x98, 0x00), Color.YELLOW, Color.GREEN, Color.CYAN
        )
    }
}
