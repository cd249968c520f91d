package com.dradanor.orunningplus.function.womensHealth.firstEntry

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.device.sync.DeviceManager
import app.util.DateUtils
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity
import com.dradanor.orunningplus.view.PickerView.builder.TimePickerBuilder
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener
import java.util.Calendar
import java.util.Date

/**
 * The first setup of women's health: what to follow (the menstrual cycle or a pregnancy) and the
 * first day of the last period. Done stores them, marks the setup made ("first_womens_health"),
 * lets the watch follow it and opens the chosen mode's settings.
 */
class InitUserWomensHealthActivity : BaseActivity() {

    var lastPeriod: Date? = null

    override fun getLayoutId(): Int = R.layout.activity_init_user_womens_health

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.womens_setup_title), true)
        lastPeriod = DeviceManager.getInstance().getMenstruation().lastTimeMenstruation
        showLastPeriod()
        findViewById<View>(R.id.rl_init_last_period).setOnClickListener { pickLastPeriod() }
        findViewById<View>(R.id.tv_init_done).setOnClickListener { done() }
    }

    override fun initData() {
    }

    private fun showLastPeriod() {
        findViewById<TextView>(R.id.tv_init_last_period).text =
            lastPeriod?.let { DateUtils.format(it) } ?: getString(R.string.womens_no_date)
    }

    private fun pickLastPeriod() {
        val start = Calendar.getInstance()
        start.add(Calendar.YEAR, -1)
        val end = Calendar.getInstance()
        val selected = Calendar.getInstance()
        lastPeriod?.let { selected.time = it }
        val bg = ContextCompat.getColor(this, R.color.white)
        TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                lastPeriod = date
                showLastPeriod()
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

    private fun done() {
        val pregnancy = findViewById<RadioButton>(R.id.rb_init_pregnancy).isChecked
        PreferenceStore.put("first_selected_mode", if (pregnancy) "1" else "0")
        PreferenceStore.put("MENSTRUAL_CYCLE_SETTING", if (pregnancy) 2 else 1)
        PreferenceStore.put("first_womens_health", true)
        PreferenceStore.put("first_womens_health_button_open", true)
        val bean = DeviceManager.getInstance().getMenstruation()
        bean.lastTimeMenstruation = lastPeriod
        DeviceManager.getInstance().updateMenstruation(bean)
        startTo(if (pregnancy) PhysiologyGoalsSettingPregnancyActivity::class.java else PhysiologyGoalsSettingRemindActivity::class.java)
        finish()
    }
}
