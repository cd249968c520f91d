/*
 * Keeps the custom clock-face activity's time-text direction in step with the drag view: each
 * direction change reported by the view overwrites activity.timeTextDirection and is then logged.
 */
package app.clockface.dial

import app.util.AppLogger
import com.dradanor.orunningplus.function.main.clockface.CustomClockFaceActivity
import com.dradanor.orunningplus.view.drag.DialDragView

class TimeTextDirectionListener(private val activity: CustomClockFaceActivity) :
    DialDragView.OnTimeTextDirectionListener {
    override fun onChange(direction: Int) {
        activity.timeTextDirection = direction
        AppLogger.warn("dialTimeTextDirection = ${activity.timeTextDirection}")
    }
}
