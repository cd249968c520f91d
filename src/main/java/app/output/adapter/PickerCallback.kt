/*
 * Applies a picker selection to a ReminderSetActivity, where pickType decides whether it sets the
 * reminder interval, the start time or the end time. Each branch parses the selected strings as
 * integers, stores them in the activity's fields and rewrites the matching ThemeTextView.
 */
package app.output.adapter

import android.view.View
import com.conekt.nimble.R.id as ViewIds
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.advanced.ReminderSetActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView
import java.text.DecimalFormat

class PickerCallback(private val activity: ReminderSetActivity,
                              private val  pickType:Int, private val  options: List<*>?,private val  subOptions :List<*>?)
    : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, option2: Int, option3: Int, v: View) {
        // Type 0 is tested first, so it takes the interval branch even if startPickType or
        // endPickType is also 0.
        if (pickType == 0) {
            activity.interval = (options!![options1] as String).toInt()
            val timeunit = OSportApplciation.getContext().resources.getString(R.string.minuteshort)
            val intervalView = activity.findViewById<View>(ViewIds.tv_time_interval) as ThemeTextView
            intervalView.text = StringBuilder().append(activity.interval).append(' ').append(timeunit).toString()
        } else if (pickType == activity.startPickType) {
            activity.startHour = (options!![options1] as String).toInt()
            // An empty minute list keeps the previous startMinute. Otherwise option2 indexes it,
            // so rows "08" and "30" give 8 and 30.
            if (!subOptions!!.isEmpty()) {
                activity.startMinute = (subOptions[option2] as String).toInt()
            }
            // "00" pads to two digits, so hour 8 and minute 5 show as 08:05.
            val dformat = DecimalFormat("00")
            val startView = activity.findViewById<View>(ViewIds.tv_time_start) as ThemeTextView
            startView.text = StringBuilder().append(dformat.format(activity.startHour)).append(':').append(dformat.format(activity.startMinute)).toString()
        } else if (pickType == activity.endPickType) {
            activity.endHour = (options!![options1] as String).toInt()
            if (!subOptions!!.isEmpty()) {
                activity.endMinute = (subOptions[option2] as String).toInt()
            }
            val dformat = DecimalFormat("00")
            val endView = activity.findViewById<View>(ViewIds.tv_time_end) as ThemeTextView
            endView.text = StringBuilder().append(dformat.format(activity.endHour)).append(':').append(dformat.format(activity.endMinute)).toString()
        }
    }
}
