/*
 * Closes the activity's popupWindow without storing todayType, so the type picked so far is not
 * saved.
 */
package app.display.listeners

import android.view.View
import com.dradanor.orunningplus.function.display.DisplaySetActivity

class DisplayDialogDismissListener(private val activity: DisplaySetActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.popupWindow.dismiss()
    }
}
