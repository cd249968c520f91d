package app.womens.physiology

import android.view.View
import app.device.sync.DeviceManager
import app.support.text.StringUtils
import app.util.PreferenceStore
import com.conekt.nimble.R.id as ViewIds
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView

/**
 * Applies a picked reminder hour and minute. It parses them from the picker's string lists,
 * formats a zero-padded text ending in a space and shows it. It then copies the text and both
 * numbers into the physiology data, saves, and shows the setup page during first-time setup.
 */
internal class RemindTimeSelectListener(
    private val activity: PhysiologyGoalsSettingPregnancyActivity,
    private val optionsIndex: Int,
    private val hours: List<String>?,
    private val minutes: List<String>?
) : OnOptionsSelectListener {

    /**
     * The pick is ignored unless the optionsIndex captured when the picker was built still equals
     * the activity's, so a picker left from an older state changes nothing. options1 and option22
     * are positions in hours and minutes.
     */
    override fun onOptionsSelect(options1: Int, option22: Int, options3: Int, v: View?) {
        //返回的分别是三个级别的选中位置
        if (optionsIndex == activity.optionsIndex) {
            // Both lists must be non-null and hold decimal integer strings, or the !! or parseInt
            // throws.
            activity.remindHour = Integer.parseInt(hours!![options1])
            activity.remindMinute = Integer.parseInt(minutes!![option22])

            // Each branch pads a value below 10 with one leading zero and ends with a space. Hour
            // 14 with minute 5 gives "14 : 05 ", and 14 with 30 gives "14 : 30 ". Hours below 10
            // get their zero from StringUtils.makeStrBuilder('0').
            if (activity.remindHour < 10 && activity.remindMinute < 10) {
                activity.setRemindTimeText(
                    StringUtils.makeStrBuilder('0')
                        .append(activity.remindHour)
                        .append(" : 0")
                        .append(activity.remindMinute)
                        .append(' ')
                        .toString()
                )

            } else if (activity.remindHour >= 10 && activity.remindMinute < 10) {
                activity.setRemindTimeText(activity.remindHour.toString() + " : 0" + activity.remindMinute + " ")
            } else if (activity.remindHour < 10 && activity.remindMinute >= 10) {
                activity.setRemindTimeText(
                    StringUtils.makeStrBuilder('0')
                        .append(activity.remindHour)
                        .append(" : ")
                        .append(activity.remindMinute)
                        .append(' ')
                        .toString()
                )
            } else {
                activity.setRemindTimeText(activity.remindHour.toString() + " : " + activity.remindMinute + " ")
            }

            // The shown text becomes pregnancyEndTime, and the numeric hour and minute are stored
            // beside it.
            activity.findViewById<ThemeTextView>(ViewIds.tv_time_remindertime).text = activity.remindTime

            activity.physiologyData.pregnancyEndTime = activity.remindTime
            activity.physiologyData.pregnancyEndHour = activity.remindHour
            activity.physiologyData.pregnancyEndMinute = activity.remindMinute
            DeviceManager.getInstance().save(activity.physiologyData)
            // This is the same first-time setup check that DueDateSelectListener makes.
            if (PreferenceStore.get("first_pregnancy_setting", true)) {
                activity.showFirstSetupPage()
            }
        }
    }
}
