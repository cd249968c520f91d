/*
 * Turns a picker choice into the reminder end time: parses hour and minute, stores them on the
 * activity as selected and end values, and shows a label.
 */
package app.calendar.listeners

import android.view.View
import app.util.AppLogger
import com.dradanor.orunningplus.R
import com.dradanor.orunningplus.function.plan.PlanSettingRemindersActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView

class ReminderTimeSelectListener(private val activity: PlanSettingRemindersActivity, private val hours: List<String>?, private val minutes: List<String>?, private val startText: String, private val endText: String) :
    OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // options1 and options2 index the hour and minute lists, options3 is ignored; entries must
        // parse as integers.
        activity.selectedHour = hours!![options1].toInt()
        activity.selectedMinute = minutes!![options2].toInt()
        // Example: "07" and "05" parse to 7 and 5, giving "7 startText 5 endText" with no leading
        // zeros.
        activity.displayTime = "${activity.selectedHour} $startText ${activity.selectedMinute} $endText"

        activity.endHour = activity.selectedHour
        activity.endMinute = activity.selectedMinute
        AppLogger.log("输出endTimeHour===" + activity.endHour + "+" + activity.endMinute)
        activity.findViewById<ThemeTextView>(R.id.tv_time_end)
            .setText(activity.displayTime)
    }

}
