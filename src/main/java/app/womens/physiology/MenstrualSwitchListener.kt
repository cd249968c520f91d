/*
 * Handles the menstrual reminder switch. In both states it records the on/off state in the
 * first-setting preference and on menstruationBean, sets MENSTRUAL_CYCLE_SETTING to 1, posts the
 * cycle-change event and saves the bean through DeviceManager. Switching on also calls
 * syncSettings before anything else.
 */
package app.womens.physiology

import app.device.sync.DeviceManager
import app.util.AppLogger
import app.util.PreferenceStore
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity
import com.suke.widget.SwitchButton
import org.greenrobot.eventbus.EventBus

/**
 * 功能描述：生理月经周期提醒开关事件
 */

class MenstrualSwitchListener internal constructor(private val activity: PhysiologyGoalsSettingRemindActivity) : SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        if (isChecked) {
            activity.syncSettings()
            // This flag gates the syncSettings calls in CyclePickListener and
            // ReminderTimePickListener, so later picks resync only while the switch is on.
            PreferenceStore.put("first_womens_health_setting", true)
            activity.menstruationBean.isOpen = true
            PreferenceStore.put("MENSTRUAL_CYCLE_SETTING", 1)
            AppLogger.log("不是实时数据存储==1" + activity.menstruationBean.isOpen)

            EventPoster.post("event_change_menstrual_cycle",
                EventBus.getDefault())

            // In both branches the event is posted before the bean is saved.
            DeviceManager.getInstance().updateMenstruation(activity.menstruationBean)
        } else {
            PreferenceStore.put("first_womens_health_setting", false)
            activity.menstruationBean.isOpen = false
            PreferenceStore.put("MENSTRUAL_CYCLE_SETTING", 1)
            AppLogger.log("不是实时数据存储==12{menstruationBean.isOpen}")
            EventPoster.post("event_change_menstrual_cycle",
                EventBus.getDefault())
            DeviceManager.getInstance().updateMenstruation(activity.menstruationBean)
        }
    }
}
