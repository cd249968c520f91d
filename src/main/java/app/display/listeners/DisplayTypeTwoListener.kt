/*
 * Picks display type 2. It is kept on the activity and shown, but saved only when
 * DisplayTypeConfirmListener runs.
 */
package app.display.listeners

import android.view.View
import com.dradanor.orunningplus.function.display.DisplaySetActivity

class DisplayTypeTwoListener(private val activity: DisplaySetActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.todayType = 2
        activity.showTodayType(2)
    }
}
