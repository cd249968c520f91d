package com.dradanor.orunningplus.function.main.remind

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.RemindBean
import com.suke.widget.SwitchButton
import java.text.DecimalFormat

/**
 * The watch's alarms (layout item_remind_alarm): the time, the days it repeats on and its switch.
 * Turning a switch hands the alarm and its new state to [onSwitch].
 */
class RemindAdapter(
    data: MutableList<RemindBean>,
    private val weekDays: Array<String>,
    private val everyDay: String,
    private val once: String,
    private val onSwitch: (RemindBean, Boolean) -> Unit
) : BaseQuickAdapter<RemindBean, BaseViewHolder>(R.layout.item_remind_alarm, data) {

    override fun convert(helper: BaseViewHolder, item: RemindBean) {
        val format = DecimalFormat("00")
        helper.setText(R.id.tv_alarm_time, format.format(item.startHour) + ":" + format.format(item.startMinute))
        helper.setText(R.id.tv_alarm_repeat, repeatText(item.repeat))
        val switchButton = helper.getView<SwitchButton>(R.id.sb_alarm)
        switchButton.setOnCheckedChangeListener(null)
        switchButton.isChecked = item.open
        switchButton.setOnCheckedChangeListener { _, isChecked -> onSwitch(item, isChecked) }
    }

    /**
     * The repeat days of "1111100"-like text, one digit a day from Monday to Sunday ("1" repeats):
     * every day, the days named, or once when none repeats.
     */
    private fun repeatText(repeat: String?): String {
        val days = repeat.orEmpty()
        val chosen = days.indices.filter { days[it] == '1' && it < weekDays.size }
        return when {
            chosen.size == weekDays.size -> everyDay
            chosen.isEmpty() -> once
            else -> chosen.joinToString(" ") { weekDays[it] }
        }
    }
}
