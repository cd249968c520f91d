/*
 * Applies the pregnancy switch. Both states set "MENSTRUAL_CYCLE_SETTING" to 2, set
 * "first_pregnancy_setting" and isOpen to match the switch, report "event_change_pregnancy" and
 * save the physiology data.
 */
package app.womens.physiology

import app.device.sync.DeviceManager
import app.support.text.StringUtils
import app.util.PreferenceStore
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity
import com.suke.widget.SwitchButton
import org.greenrobot.eventbus.EventBus as Analytics

internal class PregnancyToggleListener(private val activity: PhysiologyGoalsSettingPregnancyActivity) : SwitchButton.OnCheckedChangeListener {

    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        // Turning the switch on sets the flag to true, so DueDateSelectListener and
        // RemindTimeSelectListener keep showing the setup page. The page is shown here before the
        // save.
        if (isChecked) {
            PreferenceStore.put("first_pregnancy_setting", true)
            activity.physiologyData.isOpen = true
            PreferenceStore.put("MENSTRUAL_CYCLE_SETTING", 2)
            StringUtils.sendEvent("event_change_pregnancy", Analytics.getDefault())
            activity.showFirstSetupPage()
            DeviceManager.getInstance().save(activity.physiologyData)
        } else {
            // Turning the switch off clears the flag and shows no setup page.
            PreferenceStore.put("first_pregnancy_setting", false)
            activity.physiologyData.isOpen = false
            PreferenceStore.put("MENSTRUAL_CYCLE_SETTING", 2)
            StringUtils.sendEvent("event_change_pregnancy", Analytics.getDefault())
            DeviceManager.getInstance().save(activity.physiologyData)
        }
    }
}
