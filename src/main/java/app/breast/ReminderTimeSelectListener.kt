/*
 * Turns the picked wheel indexes back into numbers, stores them as the reminder's hour and minute,
 * and shows them as hour:minute through the activity's decimalFormat.
 */
package app.breast

import android.view.View
import com.conekt.nimble.R.id as ViewIds
import com.dradanor.orunningplus.function.breast.BreastDetectionActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView

class ReminderTimeSelectListener(
    private val activity: BreastDetectionActivity,
    private val hours: List<String>?,
    private val minutes: List<String>?
): OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // options1 and option2 index the hour and minute lists. A null list or a non-numeric entry
        // throws. If hours held "08" at index 8, picking index 8 stores 8.
        val hour: Int = hours!![options1].toInt()
        val minute: Int = minutes!![option2].toInt()
        activity.breastReminder.hour = hour
        activity.breastReminder.minute = minute
        val timeText: ThemeTextView =
            activity.findViewById(ViewIds.tv_reminder_time_value_breast_detection)
        timeText.text =
            "${activity.decimalFormat.format(hour)}:${activity.decimalFormat.format(minute)}"
    }
}
