/*
 * Opens a two-column hour-and-minute picker for the reminder time. It first loads the stored end
 * hour and minute from DeviceManager into the activity and uses them as the initial selection. It
 * then attaches ReminderTimePickListener with the same hour and minute lists, which writes the
 * chosen time back.
 */
package app.womens.physiology

import android.view.View
import android.view.ViewGroup
import app.device.sync.DeviceManager
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder

/**
 * 功能描述：生理月经提醒时间点击事件
 */

class ReminderTimeClickListener internal constructor(private val activity: PhysiologyGoalsSettingRemindActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Because these values are copied onto the activity before the picker shows, a cancelled
        // picker still leaves the device's stored time in reminderHour and reminderMinute.
        activity.reminderHour = DeviceManager.getInstance().getMenstruation().endHour
        activity.reminderMinute = DeviceManager.getInstance().getMenstruation().endMinute

        val title = activity.getString(R.string.menstruation_setting_remindertime)
        // ReminderTimePickListener acts only when its type equals periodPickerType, so this value
        // is what makes the pick take effect.
        val type = activity.periodPickerType
        val hourItems = activity.hourItems
        val minuteItems = activity.minuteItems

        activity.getString(R.string.time_unit_h)
        activity.getString(R.string.minuteshort)
        // The stored hour and minute are passed straight in as wheel indexes, with no offset
        // unlike the cycle and period pickers. The initial rows match the stored time only when
        // row n of each list holds n. Wheel labels come from hourLabel and minuteLabel.
        val pvOptions = OptionsPickerBuilder(activity
            , ReminderTimePickListener(activity,
                type, hourItems, minuteItems)
        ).setTitleColor(activity.titleColor).setSubmitColor(activity.getIconColor()).setCancelColor(activity.getIconColor())
            .setTitleText(title)
            .setSubmitText(activity.getString(R.string.ok))
            .setCancelText(activity.getString(R.string.button_cancel))
            .setSelectOptions(activity.reminderHour, activity.reminderMinute)
            .setLabels(activity.hourLabel, activity.minuteLabel, null)
            .isCenterLabel(true)
            .setTextColorCenter(activity.getIconColor())
            .setDecorView(activity.window.decorView.findViewById<ViewGroup>(android.R.id.content))
            .setTitleBgColor(activity.titleBgColor)
            .setBgColor(activity.titleBgColor)
            .build<String>()
        // Hours fill the first wheel and minutes the second; the third is unused.
        pvOptions.setNPicker(hourItems, minuteItems, null)
        pvOptions.show()
    }
}
