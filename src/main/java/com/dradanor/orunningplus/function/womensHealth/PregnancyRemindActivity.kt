package com.dradanor.orunningplus.function.womensHealth

import android.widget.TextView
import app.device.sync.DeviceManager
import app.util.DateUtils
import app.womens.physiology.CycleDays
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import java.util.Date

/**
 * The pregnancy reminder, from the stored settings: the week of pregnancy (counted from the last
 * period), the days left to the due date and the time of the daily reminder.
 */
class PregnancyRemindActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_pregnancy_remind

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.womens_pregnancy_reminder), true)
    }

    override fun initData() {
        val record = DeviceManager.getInstance().getPhysiologyData()
        val today = CycleDays.dayIndex(Date())
        val week = findViewById<TextView>(R.id.tv_pregnancy_week)
        val left = findViewById<TextView>(R.id.tv_pregnancy_days_left)
        val time = findViewById<TextView>(R.id.tv_pregnancy_remind_time)
        record.pregnancyLastTimeMenstruation?.let {
            week.text = getString(R.string.womens_pregnancy_week, ((today - CycleDays.dayIndex(it)) / 7 + 1).toInt())
        } ?: run { week.text = getString(R.string.womens_no_date) }
        record.pregnancyDueDate?.let {
            left.text = getString(R.string.womens_pregnancy_days_left, (CycleDays.dayIndex(it) - today).toInt(), DateUtils.format(it))
        } ?: run { left.text = getString(R.string.womens_no_date) }
        time.text = if (record.isOpen) {
            getString(R.string.womens_pregnancy_remind_time,
                String.format("%02d:%02d", record.pregnancyEndHour, record.pregnancyEndMinute))
        } else {
            getString(R.string.womens_remind_off)
        }
    }
}
