/*
 * Builds a two-column hour and minute options picker from the activity's hours and minutes lists
 * and its theme colors. It then hands the builder and the same lists to StringUtils.showPicker to
 * display. The selection is applied by ReminderTimeSelectListener.
 */
package app.breast

import android.view.View
import android.view.ViewGroup
import app.support.text.StringUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.breast.BreastDetectionActivity
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder

class ReminderTimeClickListener(
    private val activity: BreastDetectionActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The title is read through the application context, while the other strings come from the
        // activity.
        val title = OSportApplciation.getContext().resources.getString(R.string.plan_reminder_time)
        val hours = activity.hours
        val minutes = activity.minutes
        val h = activity.getString(R.string.time_unit_h)
        val minute = activity.getString(R.string.minuteshort)
        activity.getString(R.string.time_unit_h)
        activity.getString(R.string.minuteshort)

        // The select listener gets the same list instances that are shown, so the indexes it
        // receives map back to these entries. setSelectOptions(0, 0) preselects the first hour and
        // minute whatever the reminder currently holds.
        val builder = OptionsPickerBuilder(activity, ReminderTimeSelectListener(activity, hours, minutes))
            .setTitleColor(activity.textColor)//标题文字颜色
            .setSubmitColor(activity.iconColor)//确定按钮文字颜色
            .setCancelColor(activity.iconColor)//取消按钮文字颜色
            .setTitleText(title)
            .setSubmitText(activity.getString(R.string.ok))
            .setCancelText(activity.getString(R.string.button_cancel))
            .setSelectOptions(0, 0)//默认选中项
            .setLabels(h, minute, null)
            .isCenterLabel(true)
            .setTextColorCenter(activity.iconColor) //设置选中项文字颜色
            .setDecorView(activity.window.decorView.findViewById(android.R.id.content) as ViewGroup?)
            .setTitleBgColor(activity.cellBackColor)//标题背景颜色
        // The background color goes in as a separate argument, and the builder is not built here.
        StringUtils.showPicker(
            builder,
            activity.cellBackColor,
            hours,
            minutes,
            null
        )
    }
}
