/*
 * Picks display type 4. It is kept on the activity and shown, but saved only when
 * DisplayTypeConfirmListener runs.
 */
package app.display.listeners

import android.view.View
import com.dradanor.orunningplus.function.display.DisplaySetActivity

class DisplayTypeFourListener(private val activity: DisplaySetActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.todayType = 4
        activity.showTodayType(4)
    }
}
