/*
 * Restores the activity's background alpha to fully opaque (1.0f) whenever the popup it is
 * attached to closes.
 */
package app.display.listeners

import android.widget.PopupWindow
import com.dradanor.orunningplus.function.display.DisplaySetActivity

class DisplayPopupDismissListener(private val activity: DisplaySetActivity) :
    PopupWindow.OnDismissListener {

    override fun onDismiss() {
        activity.setBackgroundAlpha(1.0f)

    }
}
