/*
 * Turns the hour and minute picked in a two-column options picker into the add-weight screen's
 * time. The chosen strings are parsed into the activity's hour and minute fields, and the start
 * text view shows them as HH:mm. The four branches differ only in which part gets a leading zero.
 */
package app.ui.weightadd

import android.view.View
import com.conekt.nimble.R.id as ViewIds
import com.dradanor.orunningplus.function.weight.WeightAddActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView

class WeightPickerSelectListener(
    private val activity: WeightAddActivity,
    private val hours: List<String>?,
    private val minutes: List<String>?
) :
    OnOptionsSelectListener {
    override fun onOptionsSelect(
        options1: Int,
        option2: Int,
        options3: Int,
        v: View?
    ) {
        // The picker passes indexes into the lists given to this listener; a null list throws, and
        // each picked entry must parse as an integer.
        activity.hour = hours!![options1].toInt()
        activity.minute = minutes!![option2].toInt()
        // Example: hour 7 and minute 5 give 07:05, hour 14 and minute 5 give 14:05, hour 7 and
        // minute 30 give 07:30, and hour 14 and minute 30 give 14:30.
        if (activity.minute!! < 10 && activity.hour!! < 10) {
            activity.findViewById<ThemeTextView>(ViewIds.tv_sport_chart_start).text =
                StringBuilder()
                    .append("0")
                    .append(activity.hour)
                    .append(":")
                    .append("0")
                    .append(activity.minute)
                    .toString()
        } else if (activity.minute!! < 10 && activity.hour!! >= 10) {
            activity.findViewById<ThemeTextView>(ViewIds.tv_sport_chart_start).text =
                StringBuilder()
                    .append(activity.hour)
                    .append(":")
                    .append("0")
                    .append(activity.minute)
                    .toString()
        } else if (activity.minute!! >= 10 && activity.hour!! < 10) {
            activity.findViewById<ThemeTextView>(ViewIds.tv_sport_chart_start).text =
                StringBuilder()
                    .append("0")
                    .append(activity.hour)
                    .append(":")
                    .append(activity.minute)
                    .toString()
        } else {
            activity.findViewById<ThemeTextView>(ViewIds.tv_sport_chart_start).text =
                StringBuilder()
                    .append(activity.hour)
                    .append(":")
                    .append(activity.minute)
                    .toString()
        }
    }


}
