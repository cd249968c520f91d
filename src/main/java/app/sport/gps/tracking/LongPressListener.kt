/*
 * Drives the hold-to-end control. Progress shows an overlay and cancel hides it. Finish either
 * rejects a too-short session with a dialog or ends the session and sends state 1 to the device.
 */
package app.sport.gps.tracking

import android.view.View
import android.widget.RelativeLayout
import com.conekt.nimble.R.id as ViewIds
import app.device.sync.BleDeviceManager
import app.util.AppLogger
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity
import com.dradanor.orunningplus.view.gpsClickView.LongClickProgressView

/**
 * State listener for the long-press to end exercise.
 * Shows the overlay while held and ends or discards the session on finish.
 * @description 长按结束运动状态
 */
internal class LongPressListener(
    private val activity: GpsSportActivity
) : LongClickProgressView.OnLongClickStateListener {

    override fun onFinish() {
        try {
            val steps = activity.steps
            AppLogger.logger.info("运动结束 totalStep  $steps")
            // A session is rejected only if both limits hold. For example, 0.05 distance with 120
            // sportTime shows the dialog, but 0.05 with 200 ends the session.
            if (activity.distance < 0.1 &&
                activity.sportTime < 180) {
                activity.showTooShortDialog()
            } else {
                activity.isSportFinished = true
                activity.finishSport()
                BleDeviceManager.getInstance().sendSportState(1)
            }
            // This early return skips hiding the overlay below. An exception, by contrast, is
            // caught, and the overlay is still hidden.
            if (!activity.isDeviceReady) {
                AppLogger.logger.error("投屏指令不可用")
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logger.error("数据保存出错  $e")
        }
        activity.findViewById<RelativeLayout>(ViewIds.rl_Long_press_end).visibility = View.GONE
    }

    override fun onCancel() {
        activity.findViewById<RelativeLayout>(ViewIds.rl_Long_press_end).visibility = View.GONE
    }

    /**
     * Any progress update first makes sure the overlay is visible.
     */
    override fun onProgress(progress: Float) {
        if (activity.findViewById<RelativeLayout>(ViewIds.rl_Long_press_end).visibility != View.VISIBLE) {
            activity.findViewById<RelativeLayout>(ViewIds.rl_Long_press_end).visibility = View.VISIBLE
        }
        // A progress of 0 hides the overlay again, even though the check above has just shown it.
        if (progress == 0f) {
            activity.findViewById<RelativeLayout>(ViewIds.rl_Long_press_end).visibility = View.GONE
        }
    }
}
