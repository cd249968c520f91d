package com.dradanor.orunningplus.function.womensHealth

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.device.sync.DeviceManager
import app.util.DateUtils
import app.util.PreferenceStore
import app.womens.physiology.ClosePageClickListener
import app.womens.physiology.ConfirmNoticeClickListener
import app.womens.physiology.DueDateSelectListener
import app.womens.physiology.OpenMenstruationIntPageListener
import app.womens.physiology.OpenPregnancyRemindListener
import app.womens.physiology.PregnancyToggleListener
import app.womens.physiology.ShowLastMenstruationPickerListener
import app.womens.physiology.ShowRemindTimePickerListener
import app.womens.physiology.ToggleLastMenstruationVisibility
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.view.PickerView.builder.TimePickerBuilder
import com.suke.widget.SwitchButton
import java.util.Calendar
import java.util.Date

/**
 * The pregnancy settings: the switch, the due date (the last period follows as 280 days before
 * it), the last period that can be shown or hidden, the reminder time, the pregnancy notes and
 * reminder pages. Each pick is stored by its listener.
 */
class PhysiologyGoalsSettingPregnancyActivity : BaseActivity() {

    var physiologyData: UserInfo = UserInfo()

    /** The picker the reminder-time listener answers. */
    var optionsIndex = 1

    var remindHour = 0
    var remindMinute = 0
    var remindTime: String? = null

    val hours: List<String> = (0..23).map { it.toString() }
    val minutes: List<String> = (0..59).map { it.toString() }
    var hourLabel: String? = null
    var minuteLabel: String? = null
    var backgroundColor: Int = 0

    var isLastMenstruationExpanded = false

    override fun getLayoutId(): Int = R.layout.activity_physiology_goals_setting_pregnancy

    override fun initInfo() {
        physiologyData = DeviceManager.getInstance().getPhysiologyData()
        hourLabel = getString(R.string.time_unit_h)
        minuteLabel = getString(R.string.minuteshort)
        backgroundColor = ContextCompat.getColor(this, R.color.white)
        remindHour = physiologyData.pregnancyEndHour
        remindMinute = physiologyData.pregnancyEndMinute
        remindTime = physiologyData.pregnancyEndTime
        isLastMenstruationExpanded = PreferenceStore.getBoolean("first_confinement_setting", false)
    }

    override fun initView() {
        initToolbar(getString(R.string.womens_mode_pregnancy), true)
        findViewById<View>(R.id.iv_back).setOnClickListener(ClosePageClickListener(this))
        physiologyData.pregnancyDueDate?.let {
            findViewById<TextView>(R.id.tv_time_pregnancy_end).text = formatDate(it)
        }
        updateLastMenstruationText()
        findViewById<TextView>(R.id.tv_time_remindertime).text =
            remindTime ?: String.format("%02d : %02d ", remindHour, remindMinute)
        findViewById<View>(R.id.rl_reminder_set_pregnancy_lastmenstruation).visibility =
            if (isLastMenstruationExpanded) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.tv_time_howlonglast2).setImageResource(
            if (isLastMenstruationExpanded) R.mipmap.women_down else R.mipmap.women_up)

        val switch = findViewById<SwitchButton>(R.id.sb_pregnancy)
        switch.isChecked = PreferenceStore.getInt("MENSTRUAL_CYCLE_SETTING", 0) == 2 &&
            PreferenceStore.getBoolean("first_pregnancy_setting", true) && physiologyData.isOpen
        switch.setOnCheckedChangeListener(PregnancyToggleListener(this))

        findViewById<View>(R.id.rl_pregnancy_end).setOnClickListener { showDueDatePicker() }
        findViewById<View>(R.id.rl_pregnancy_lastmenstruation).setOnClickListener(ToggleLastMenstruationVisibility(this))
        findViewById<View>(R.id.rl_reminder_set_pregnancy_lastmenstruation).setOnClickListener(ShowLastMenstruationPickerListener(this))
        findViewById<View>(R.id.rl_pregnancy_remindertime).setOnClickListener(ShowRemindTimePickerListener(this))
        findViewById<View>(R.id.rl_pregnancy_introduced).setOnClickListener(OpenMenstruationIntPageListener(this))
        findViewById<View>(R.id.rl_pregnancy_remind).setOnClickListener(OpenPregnancyRemindListener(this))
        findViewById<View>(R.id.tv_pregnancy_confirm).setOnClickListener(ConfirmNoticeClickListener(this))
    }

    override fun initData() {
    }

    /** The due date: from today up to 280 days on. */
    private fun showDueDatePicker() {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        end.add(Calendar.DATE, 280)
        val selected = Calendar.getInstance()
        physiologyData.pregnancyDueDate?.let { selected.time = it }
        TimePickerBuilder(this, DueDateSelectListener(this))
            .setCancelText(getString(R.string.button_cancel))
            .setSubmitText(getString(R.string.ok))
            .setTitleText(getString(R.string.womens_due_date))
            .setTitleColor(titleColor)
            .setSubmitColor(iconColor)
            .setCancelColor(iconColor)
            .setTitleBgColor(backgroundColor)
            .setBgColor(backgroundColor)
            .setDate(selected)
            .setRangDate(start, end)
            .setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
            .build()
            .show()
    }

    fun formatDate(date: Date): String = DateUtils.format(date)

    /**
     * Until the notice is confirmed ("first_notice"), the first setup shows it: the settings are
     * saved and sent to the watch once Done is tapped. Pregnancy becomes the mode the watch follows.
     */
    fun showFirstSetupPage() {
        PreferenceStore.put("first_selected_mode", "1")
        if (!PreferenceStore.getBoolean("first_notice", false)) {
            findViewById<View>(R.id.tv_pregnancy_notice).visibility = View.VISIBLE
        }
    }

    fun updateLastMenstruationText() {
        findViewById<TextView>(R.id.tv_time_lastmenstruation).text =
            physiologyData.pregnancyLastTimeMenstruation?.let { formatDate(it) } ?: getString(R.string.womens_no_date)
    }

    fun setRemindTimeText(text: String) {
        remindTime = text
    }
}
