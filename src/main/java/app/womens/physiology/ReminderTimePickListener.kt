/*
 * Applies a confirmed reminder time. It parses the hour and minute from the chosen rows and builds
 * a zero-padded text through the activity's updateReminderTime. It then shows the activity's
 * reminderTimeText, copies the time into menstruationBean and saves it through DeviceManager.
 * Last, it resyncs when the first-setting preference allows.
 */
package app.womens.physiology

import android.view.View
import android.widget.TextView
import app.device.sync.DeviceManager
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView

/**
 * 功能描述：生理月经设置提醒时间选择事件
 */

class ReminderTimePickListener internal constructor(private val activity: PhysiologyGoalsSettingRemindActivity
                                                    , private val type: Int, private val options1Items: List<String>?, private val options2Items: List<String>?) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // Only pickers built with periodPickerType are handled, and that is the type
        // ReminderTimeClickListener passes.
        if (type == activity.periodPickerType) {
            activity.reminderHour = options1Items!![options1].toInt()
            activity.reminderMinute = options2Items!![option2].toInt()


            // Each part below 10 gets a leading zero, e.g. 7 and 5 give "07 : 05 ", 12 and 5 give
            // "12 : 05 ", and 9 and 30 give "09 : 30 ". Every string ends with a space.
            when {
                activity.reminderHour < 10 && activity.reminderMinute < 10 -> activity.updateReminderTime(
                        "0" + activity.reminderHour + " : 0" +
                            activity.reminderMinute + " ")
                activity.reminderHour >= 10 && activity.reminderMinute < 10 -> activity.updateReminderTime(
                        activity.reminderHour.toString() + " : 0" +
                            activity.reminderMinute + " ")
                activity.reminderHour < 10 && activity.reminderMinute >= 10 -> activity.updateReminderTime(
                        "0" + activity.reminderHour + " : " +
                            activity.reminderMinute + " ")
                else -> activity.updateReminderTime(activity.reminderHour.toString() + " : " + activity.reminderMinute + " ")
            }

            val st: TextView = activity.findViewById<ThemeTextView>(R.id.tv_time_remindertime)
            // The label and the bean's endTime both take reminderTimeText as read after the
            // updateReminderTime call above, so they show whatever that call leaves there.
            st.text = activity.reminderTimeText
            activity.menstruationBean.endTime = activity.reminderTimeText
            activity.menstruationBean.endHour = activity.reminderHour
            activity.menstruationBean.endMinute = activity.reminderMinute
            // ReminderTimeClickListener reads endHour and endMinute back from DeviceManager's
            // menstruation record the next time it opens.
            DeviceManager.getInstance().updateMenstruation(activity.menstruationBean)

            //如果是第一次进入
            if (PreferenceStore.getBoolean("first_womens_health_setting", true)) {
                // Unlike PeriodPickListener, a time pick calls syncSettings while the
                // first-setting preference is true or unset.
                activity.syncSettings()
            }
        }
    }


}
