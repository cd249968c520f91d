/*
 * Opens a two-wheel hour and minute picker for the pregnancy reminder. It starts from the hour and
 * minute last saved in DeviceManager and sends the choice to RemindTimeSelectListener.
 */
package app.womens.physiology

import android.view.View
import android.view.ViewGroup
import app.device.sync.DeviceManager
import app.support.text.StringUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder

internal class ShowRemindTimePickerListener(private val activity: PhysiologyGoalsSettingPregnancyActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The saved values are copied into the activity first, so remindHour and remindMinute hold
        // the stored reminder before any pick arrives.
        activity.remindHour = DeviceManager.getInstance().getPhysiologyData().pregnancyEndHour
        activity.remindMinute = DeviceManager.getInstance().getPhysiologyData().pregnancyEndMinute
        val title = activity.getString(R.string.menstruation_setting_remindertime)
        // The current optionsIndex is captured now, and RemindTimeSelectListener acts only if the
        // activity still holds this value when the pick arrives.
        val optionIndex = activity.optionsIndex
        val hours = activity.hours
        val minutes = activity.minutes
        // The saved hour and minute serve as wheel positions. They select the right entry only
        // when hours[i] and minutes[i] parse to i; for example, hour 7 selects hours[7].
        val selectOptions_hour = activity.remindHour
        val selectOptions_minute = activity.remindMinute
        val labels_hour = activity.hourLabel
        val labels_minute = activity.minuteLabel
        val h: String = activity.getString(R.string.time_unit_h)
        val minute: String = activity.getString(R.string.minuteshort)
        // The builder, background color and both lists go to StringUtils.showOptionsPicker. The
        // third wheel's list and label are null, so only the hour and minute wheels carry data.
        StringUtils.showOptionsPicker(
            OptionsPickerBuilder(activity, RemindTimeSelectListener(activity, optionIndex, hours, minutes))
                .setTitleColor(activity.titleColor)
                .setSubmitColor(activity.iconColor)
                .setCancelColor(activity.iconColor)
                .setTitleText(title)
                .setSubmitText(activity.getString(R.string.ok))
                .setCancelText(activity.getString(R.string.button_cancel)) //取消按钮文字
                .setSelectOptions(selectOptions_hour, selectOptions_minute)
                .setLabels(labels_hour, labels_minute, null)
                .isCenterLabel(true)
                .setTextColorCenter(activity.iconColor)
                .setDecorView(
                    activity.window.decorView
                        .findViewById<View>(android.R.id.content) as ViewGroup
                )
                .setTitleBgColor(activity.backgroundColor), activity.backgroundColor, hours, minutes, null
        )
    }
}
