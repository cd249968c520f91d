/*
 * Applies a confirmed cycle-length pick. It parses the chosen row text as a day count, stores it
 * on the activity, shows it with the day unit, saves it through DeviceManager and posts the
 * cycle-change event on the default EventBus.
 */
package app.womens.physiology

import android.view.View
import app.device.sync.DeviceManager
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView
import org.greenrobot.eventbus.EventBus

/**
 * 功能描述：月经周期选择事件
 */

class CyclePickListener internal constructor(private val activity: PhysiologyGoalsSettingRemindActivity
                                             , private val type: Int,private val options1Items: List<String>?) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // Only picks from a picker built with the activity's cycle type are handled; any other
        // type is ignored.
        if (type == activity.cyclePickerType) {

            // options1Items must be non-null and each row must be numeric text, or this line
            // throws.
            activity.cycleDays = options1Items!![options1].toInt()

            val tv: ThemeTextView = activity.findViewById(R.id.tv_time_cycle)
            tv.text = "${activity.cycleDays}${activity.dayUnit}"

            activity.menstruationBean.periodMenstruation = activity.cycleDays
            DeviceManager.getInstance().updateMenstruation(activity.menstruationBean)

            //如果是第一次进入
            if (PreferenceStore.getBoolean("first_womens_health_setting", true)) {
                // The preference counts as true when unset. MenstrualSwitchListener sets it to
                // false when the reminder is switched off, and then this sync is skipped.
                activity.syncSettings()
            }

            EventPoster.post("event_change_menstrual_cycle",
                EventBus.getDefault())

        }
    }


}
