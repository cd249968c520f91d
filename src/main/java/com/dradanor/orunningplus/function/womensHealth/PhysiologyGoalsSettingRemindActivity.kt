package com.dradanor.orunningplus.function.womensHealth

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.device.sync.DeviceManager
import app.support.text.StringUtils
import app.util.PreferenceStore
import app.womens.physiology.CloseRemindPageListener
import app.womens.physiology.ConfirmRemindNoticeListener
import app.womens.physiology.CycleClickListener
import app.womens.physiology.MenstrualSwitchListener
import app.womens.physiology.MessageRemindClickListener
import app.womens.physiology.OpenCalendarListener
import app.womens.physiology.OpenIntroducedPageListener
import app.womens.physiology.PeriodClickListener
import app.womens.physiology.PeriodPickListener
import app.womens.physiology.ReminderTimeClickListener
import app.womens.physiology.StartReminderClickListener
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.MenstruationBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import com.suke.widget.SwitchButton
import kotlin.jvm.internal.Ref

/**
 * The menstrual-cycle settings: the reminder switch, cycle length (21 to 45 days), period length
 * (2 to 14 days), the first-day reminder (1 to 7 days before) and the reminder time; links to the
 * introduction, the reminder messages and the calendar. Each pick is stored and sent to the watch
 * by its listener.
 */
class PhysiologyGoalsSettingRemindActivity : BaseActivity() {

    var physiologyData: UserInfo = UserInfo()
    var menstruationBean: MenstruationBean = MenstruationBean()

    val cyclePickerType = 1
    val periodPickerType = 2

    val cycleItems: List<String> = (21..45).map { it.toString() }
    val periodItems: List<String> = (2..14).map { it.toString() }
    val startReminderItems: List<String> = (1..7).map { it.toString() }
    val hourItems: List<String> = (0..23).map { it.toString() }
    val minuteItems: List<String> = (0..59).map { it.toString() }
    var emptyItems: List<String> = emptyList()

    var titleBgColor: Int = 0
    var hourLabel: String? = null
    var minuteLabel: String? = null
    var dayUnit: String = ""

    var cycleDays = 28
    var periodDays = 5
    var startReminderDays = 1
    var reminderHour = 0
    var reminderMinute = 0
    var reminderTimeText: String? = null

    override fun getLayoutId(): Int = R.layout.activity_physiology_goals_setting_remind

    override fun initInfo() {
        physiologyData = DeviceManager.getInstance().getPhysiologyData()
        menstruationBean = DeviceManager.getInstance().getMenstruation()
        dayUnit = getString(R.string.womens_day_unit)
        emptyItems = listOf(dayUnit)
        hourLabel = getString(R.string.time_unit_h)
        minuteLabel = getString(R.string.minuteshort)
        titleBgColor = ContextCompat.getColor(this, R.color.white)
        cycleDays = menstruationBean.periodMenstruation
        periodDays = menstruationBean.period
        startReminderDays = menstruationBean.startreminder
        reminderHour = menstruationBean.endHour
        reminderMinute = menstruationBean.endMinute
        reminderTimeText = menstruationBean.endTime
    }

    override fun initView() {
        initToolbar(getString(R.string.womens_mode_cycle), true)
        findViewById<View>(R.id.iv_back).setOnClickListener(CloseRemindPageListener(this))
        findViewById<TextView>(R.id.tv_time_cycle).text = "$cycleDays$dayUnit"
        findViewById<TextView>(R.id.tv_time_end).text = "$periodDays$dayUnit"
        findViewById<TextView>(R.id.tv_time_startreminder).text =
            getString(R.string.womensHealth_homeDetail_physiologicalMenstrualFirst).replace("%s", startReminderDays.toString())
        findViewById<TextView>(R.id.tv_time_remindertime).text =
            reminderTimeText ?: String.format("%02d : %02d ", reminderHour, reminderMinute)

        val switch = findViewById<SwitchButton>(R.id.sb_menstrual)
        switch.isChecked = PreferenceStore.getInt("MENSTRUAL_CYCLE_SETTING", 0) == 1 &&
            PreferenceStore.getBoolean("first_womens_health_setting", true) && menstruationBean.isOpen
        switch.setOnCheckedChangeListener(MenstrualSwitchListener(this))

        val selected = Ref.IntRef()
        findViewById<View>(R.id.rl_cycle).setOnClickListener(CycleClickListener(this, selected))
        findViewById<View>(R.id.rl_period).setOnClickListener(PeriodClickListener(this, selected))
        findViewById<View>(R.id.rl_startreminder).setOnClickListener(StartReminderClickListener(this, selected))
        findViewById<View>(R.id.rl_remindertime).setOnClickListener(ReminderTimeClickListener(this))
        findViewById<View>(R.id.rl_message_remind).setOnClickListener(MessageRemindClickListener(this))
        findViewById<View>(R.id.rl_menstrual_calendar).setOnClickListener(OpenCalendarListener(this))
        findViewById<View>(R.id.rl_menstrual_introduced).setOnClickListener(OpenIntroducedPageListener(this))
        findViewById<View>(R.id.tv_remind_confirm).setOnClickListener(ConfirmRemindNoticeListener(this))
        if (!PreferenceStore.getBoolean("first_notice", false)) {
            findViewById<View>(R.id.tv_remind_notice).visibility = View.VISIBLE
        }
    }

    override fun initData() {
    }

    /**
     * Brings every value this page shows into the bean (the first setting sends all of them at
     * once), makes the cycle mode the one the watch follows and sends the settings to it.
     */
    fun syncSettings() {
        menstruationBean.periodMenstruation = cycleDays
        menstruationBean.period = periodDays
        menstruationBean.startreminder = startReminderDays
        menstruationBean.endHour = reminderHour
        menstruationBean.endMinute = reminderMinute
        menstruationBean.endTime = reminderTimeText
        PreferenceStore.put("MENSTRUAL_CYCLE_SETTING", 1)
        PreferenceStore.put("first_selected_mode", "0")
        DeviceManager.getInstance().updateMenstruation(menstruationBean)
    }

    fun updateReminderTime(text: String) {
        reminderTimeText = text
    }

    companion object {
        /** A one-wheel picker of [items] (with [emptyItems] beside it) answered by PeriodPickListener. */
        fun showOptionsPicker(
            activity: PhysiologyGoalsSettingRemindActivity, title: String, type: Int,
            items: List<String>, emptyItems: List<String>, selectedIndex: Int
        ) {
            val builder = OptionsPickerBuilder(activity, PeriodPickListener(activity, type, items))
                .setTitleColor(activity.titleColor).setSubmitColor(activity.getIconColor()).setCancelColor(activity.getIconColor())
                .setTitleText(title)
                .setSubmitText(activity.getString(R.string.ok))
                .setCancelText(activity.getString(R.string.button_cancel))
                .setSelectOptions(selectedIndex)
                .setLabels(null, null, null)
                .isCenterLabel(true)
                .setTextColorCenter(activity.getIconColor())
                .setDecorView(activity.window.decorView.findViewById<ViewGroup>(android.R.id.content))
                .setTitleBgColor(activity.titleBgColor)
            StringUtils.showOptionsPicker(builder, activity.titleBgColor, items, null, emptyItems)
        }
    }
}
