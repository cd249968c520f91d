/*
 * Opens a date picker for the last menstruation. It is limited to the 280 days up to now and
 * starts on the saved date, or on today when none is saved. The chosen date goes to
 * LastMenstruationSelectListener.
 */
package app.womens.physiology

import android.view.View
import android.view.ViewGroup
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity
import com.dradanor.orunningplus.view.PickerView.builder.TimePickerBuilder
import java.util.Calendar
import java.util.Date

internal class ShowLastMenstruationPickerListener(private val activity: PhysiologyGoalsSettingPregnancyActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val lastTime = activity.physiologyData.pregnancyLastTimeMenstruation
        val calendar = Calendar.getInstance()
        val now = Date()
        // The range starts at now minus 280 days (40 weeks), the same span DueDateSelectListener
        // subtracts from a due date.
        calendar.add(Calendar.DATE, -280)
        val startDate = calendar
        val endDate = Calendar.getInstance()
        endDate.setTime(now)
        // Starts at the current time and is replaced by the saved date when one exists.
        val selectedDate = Calendar.getInstance()

        if (lastTime != null) selectedDate.setTime(lastTime)

        // The picker is attached to the activity's content view rather than shown as a dialog, and
        // tapping outside it cancels the pick.
        val pickerView = TimePickerBuilder(activity, LastMenstruationSelectListener(activity))
            .setCancelText(activity.getString(R.string.button_cancel)) //取消按钮文字
            .setSubmitText(activity.getString(R.string.ok)) //确认按钮文字
            .setTitleSize(20) //标题文字大小
            .setTitleText(activity.getString(R.string.menstruation_setting_lastmenstruation)) //标题文字

            .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(false) //是否循环滚动
            .setTitleColor(activity.titleColor) //标题文字颜色
            .setSubmitColor(activity.iconColor) //确定按钮文字颜色
            .setCancelColor(activity.iconColor) //取消按钮文字颜色
            .setTitleBgColor(activity.backgroundColor) //标题背景颜色
            .setBgColor(activity.backgroundColor) //滚轮背景颜色
            .setDate(selectedDate)
            .setDecorView(
                activity.window.decorView
                    .findViewById<View>(android.R.id.content) as ViewGroup
            )
            .setRangDate(startDate, endDate) //起始终止年月日设定
            .setLabel("", "", "", "", "", "") //单位
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .isDialog(false) //是否显示为对话框样式
            .setLayoutRes(activity.backgroundColor, null)
            .build()
        // Nothing is saved here; saving happens only when the picker calls
        // LastMenstruationSelectListener.
        pickerView.show()
    }
}
