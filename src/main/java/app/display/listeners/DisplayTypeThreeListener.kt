/*
 * Picks display type 3. It is kept on the activity and shown, but saved only when
 * DisplayTypeConfirmListener runs.
 */
package app.display.listeners

import android.view.View
import com.dradanor.orunningplus.function.display.DisplaySetActivity

class DisplayTypeThreeListener(private val activity: DisplaySetActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.todayType = 3
        activity.showTodayType(3)
    }
}
