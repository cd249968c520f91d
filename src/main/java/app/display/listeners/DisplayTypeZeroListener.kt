/*
 * Picks display type 0. It is kept on the activity and shown, but saved only when
 * DisplayTypeConfirmListener runs.
 */
package app.display.listeners

import android.view.View
import com.dradanor.orunningplus.function.display.DisplaySetActivity

class DisplayTypeZeroListener(private val activity: DisplaySetActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.todayType = 0
        activity.showTodayType(0)
    }
}
