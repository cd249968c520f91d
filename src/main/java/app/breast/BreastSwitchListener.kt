/*
 * Mirrors the switch into the activity's reminderEnabled flag and the reminder's isOpen field, and
 * shows or hides the reminder settings layout to match.
 */
package app.breast

import android.view.View
import android.widget.LinearLayout
import com.dradanor.orunningplus.function.breast.BreastDetectionActivity
import com.suke.widget.SwitchButton
import com.conekt.nimble.R.id as ViewIds

class BreastSwitchListener(
    private val activity: BreastDetectionActivity
) : SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        activity.reminderEnabled = isChecked
        activity.breastReminder.isOpen = isChecked
        // Both branches look up the same layout and differ only in visibility; GONE rather than
        // INVISIBLE lets the hidden settings take no space.
        if (isChecked) {
            val layout: LinearLayout =
                activity.findViewById(ViewIds.ll_breast_detection_setting_layout)
            layout.visibility = View.VISIBLE;
        } else {
            val layout: LinearLayout =
                activity.findViewById(ViewIds.ll_breast_detection_setting_layout)
            layout.visibility = View.GONE;
        }
    }
}
