/*
 * Shows a date wheel limited to startCalendar through endCalendar. On confirm it writes the picked
 * year, month and day into the activity's breastReminder and shows the date, formatted with the
 * DateFormat at repeatIndex, in the time-interval text view. The reminder's hour and minute are
 * left unchanged.
 */
package app.breast

import android.view.View
import android.view.ViewGroup
import com.conekt.nimble.R.id as ViewIds
import app.dial.model.DateFormat
import app.util.AppLogger
import app.util.ResourceHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.breast.BreastDetectionActivity
import com.dradanor.orunningplus.view.PickerView.builder.TimePickerBuilder
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView
import java.util.Calendar
import java.util.Date

class BreastTimePickerClickListener(
    private val activity: BreastDetectionActivity,
    private val repeatIndex: Int,
    private val startCalendar: Calendar,
    private val endCalendar: Calendar
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The picker takes its colors from the activity and attaches to the content view instead
        // of a dialog. Empty labels keep unit text off the wheels. A tap outside dismisses it
        // without calling onTimeSelect, so the reminder keeps its old date.
        TimePickerBuilder(activity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                AppLogger.log("选择的时间：$date")
                // repeatIndex is an ordinal into DateFormat.values(), so it must run from 0 to the
                // enum size minus one. Otherwise the array access throws, and it throws on
                // confirm, not when the listener is built.
                val showDate =
                    ResourceHelper.accessor.formatDate(
                        date.year + 1900,
                        date.month + 1,
                        date.date,
                        DateFormat.values()[repeatIndex]
                    )
                // java.util.Date counts years from 1900 and months from 0, so the deprecated
                // getters need offsets. A month index of 0 is stored as 1, while getDate is
                // already the day of the month.
                activity.breastReminder.year = date.year + 1900
                activity.breastReminder.month = date.month + 1
                activity.breastReminder.day = date.date
                val timeText: ThemeTextView =
                    activity.findViewById(ViewIds.tv_time_interval_breast_detection)
                timeText.text = showDate;
            }
        })
            .setCancelText(activity.getString(R.string.button_cancel))
            .setSubmitText(activity.getString(R.string.ok))
            .setTitleSize(20)
            .setTitleText(activity.getString(R.string.reminder_date))
            .setOutSideCancelable(true)
            .isCyclic(false)// 是否循环滚动
            .setTitleColor(activity.textColor)// 标题文字颜
            .setSubmitColor(activity.iconColor)// 确定按钮文字颜色
            .setCancelColor(activity.iconColor)// 取消按钮文字颜色
            .setTitleBgColor(activity.cellBackColor)// 标题背景颜色
            .setBgColor(activity.cellBackColor)// 滚轮背景颜色
            .setDecorView(activity.window.decorView.findViewById(android.R.id.content) as ViewGroup)
            .setRangDate(startCalendar, endCalendar)//起始终止年月日设定
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)// 是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .isDialog(false) // 是否显示为对话框样式
            .setLayoutRes(activity.cellBackColor, null) // 添加自定义布局
            .build()
            .show()
    }
}
