/*
 * Applies a confirmed pick from either the period-length picker or the start-reminder picker, told
 * apart by the type value it was built with. Each branch parses the chosen row as a number and
 * stores it on the activity and on menstruationBean. It then updates that branch's label, saves
 * the bean through DeviceManager and posts the cycle-change event. Unlike the other pick
 * listeners, it never calls syncSettings.
 */
package app.womens.physiology

import android.view.View
import android.widget.TextView
import app.device.sync.DeviceManager
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView
import org.greenrobot.eventbus.EventBus

/**
 * 功能描述：月经期和月经第1天选择事件
 */

class PeriodPickListener internal constructor(private val activity: PhysiologyGoalsSettingRemindActivity,
                                              private val type: Int,private val options1Items: List<String>?) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // Period-length branch: the label shows the day count followed by the activity's day unit.
        if (type == activity.periodPickerType) {

            activity.periodDays  = options1Items!![options1].toInt()
            val tv: TextView = activity.findViewById<ThemeTextView>(R.id.tv_time_end)
            tv.text = "${activity.periodDays}${activity.dayUnit}"

            activity.menstruationBean.period = activity.periodDays
            DeviceManager.getInstance().updateMenstruation(activity.menstruationBean)


            EventPoster.post("event_change_menstrual_cycle",
                EventBus.getDefault())

        }else if (type == activity.cyclePickerType) {

            // Start-reminder branch, reached when the listener was built with the activity's cycle
            // type. options1Items must again be non-null and numeric.
            activity.startReminderDays  = options1Items!![options1].toInt()

            val tv: TextView = activity.findViewById<ThemeTextView>(R.id.tv_time_startreminder)
            // The label is a localized string with its %s replaced by the day count, not the
            // day-unit text used in the other branch.
            tv.text =  OSportApplciation.getContext().resources.getString(R.string.womensHealth_homeDetail_physiologicalMenstrualFirst).replace("%s",activity.startReminderDays.toString())

            activity.menstruationBean.startreminder = activity.startReminderDays
            DeviceManager.getInstance().updateMenstruation(activity.menstruationBean)


            EventPoster.post("event_change_menstrual_cycle",
                EventBus.getDefault())

        }
    }


}
