/*
 * initView sets the switch from its preference and points each row at its page or at the date
 * picker. onResume reads the stored mode and last period each time the screen shows, so changes
 * made on the opened pages appear on return. The switch writes its preference, then saves the
 * physiology data through DeviceManager. The picker writes the chosen date into the menstruation
 * settings and calls onResume to refresh the rows.
 */
package com.dradanor.orunningplus.function.womensHealth

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.device.sync.DeviceManager
import app.util.DateUtils
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.breast.BreastDetectionActivity
import com.dradanor.orunningplus.view.PickerView.builder.TimePickerBuilder
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener
import com.suke.widget.SwitchButton
import java.util.Calendar
import java.util.Date

/**
 * Women's health, once set up: the switch that lets the watch follow it
 * ("first_womens_health_button_open"), the menstrual-cycle and pregnancy settings with the mode
 * each is in, the last period's first day, the cycle calendar and the breast self-exam reminder.
 */
class PhysiologyGoalsSettingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_physiology_goals_setting

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.womens_title), true)
        val switch = findViewById<SwitchButton>(R.id.sb_womens_health)
        // The switch is off until it has been turned on once.
        switch.isChecked = PreferenceStore.getBoolean("first_womens_health_button_open", false)
        switch.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                // The preference is written first; the physiology data is then fetched and saved
                // through DeviceManager.
                PreferenceStore.put("first_womens_health_button_open", isChecked)
                DeviceManager.getInstance().save(DeviceManager.getInstance().getPhysiologyData())
            }
        })
        findViewById<View>(R.id.rl_womens_cycle).setOnClickListener {
            startTo(PhysiologyGoalsSettingRemindActivity::class.java)
        }
        findViewById<View>(R.id.rl_womens_pregnancy).setOnClickListener {
            startTo(PhysiologyGoalsSettingPregnancyActivity::class.java)
        }
        findViewById<View>(R.id.rl_womens_last_period).setOnClickListener { pickLastPeriod() }
        findViewById<View>(R.id.rl_womens_calendar).setOnClickListener {
            startTo(CalenderPhysiologyActivity::class.java)
        }
        findViewById<View>(R.id.rl_womens_breast).setOnClickListener {
            startTo(BreastDetectionActivity::class.java)
        }
    }

    override fun initData() {
    }

    /** Coming back from a settings page shows the mode and last period as stored now. */
    override fun onResume() {
        super.onResume()
        // Mode 1 is the cycle and mode 2 is pregnancy. A row shows "on" only when the mode matches
        // and its own flag (true by default) holds, so at most one row is "on".
        val mode = PreferenceStore.getInt("MENSTRUAL_CYCLE_SETTING", 0)
        val cycleOn = mode == 1 && PreferenceStore.getBoolean("first_womens_health_setting", true)
        val pregnancyOn = mode == 2 && PreferenceStore.getBoolean("first_pregnancy_setting", true)
        findViewById<TextView>(R.id.tv_womens_cycle_state).text = onOff(cycleOn)
        findViewById<TextView>(R.id.tv_womens_pregnancy_state).text = onOff(pregnancyOn)
        // With no stored last period, the row shows the no-date text.
        val last = DeviceManager.getInstance().getMenstruation().lastTimeMenstruation
        findViewById<TextView>(R.id.tv_womens_last_period).text =
            if (last == null) getString(R.string.womens_no_date) else DateUtils.format(last)
    }

    /**
     * Maps a flag to the on or off label.
     */
    private fun onOff(on: Boolean): String = getString(if (on) R.string.womens_on else R.string.womens_off)

    /** The last period's first day, from a year ago up to today; stored and sent to the watch. */
    private fun pickLastPeriod() {
        // The picker allows dates from one year back up to now.
        val start = Calendar.getInstance()
        start.add(Calendar.YEAR, -1)
        val end = Calendar.getInstance()
        val selected = Calendar.getInstance()
        // The picker opens on the stored last period, or on today when none is stored.
        DeviceManager.getInstance().getMenstruation().lastTimeMenstruation?.let { selected.time = it }
        // The same white is used for the title bar and the body.
        val bg = ContextCompat.getColor(this, R.color.white)
        TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val bean = DeviceManager.getInstance().getMenstruation()
                // The picked date is stored as given and sent on through updateMenstruation.
                bean.lastTimeMenstruation = date
                DeviceManager.getInstance().updateMenstruation(bean)
                // onResume is called directly so the rows show the new date at once.
                onResume()
            }
        })
            .setTitleText(getString(R.string.menstruation_setting_lastmenstruation))
            .setSubmitText(getString(R.string.ok))
            .setCancelText(getString(R.string.button_cancel))
            .setSubmitColor(iconColor)
            .setCancelColor(iconColor)
            .setTitleBgColor(bg)
            .setBgColor(bg)
            .setDate(selected)
            .setRangDate(start, end)
            .setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
            .build()
            .show()
    }
}
