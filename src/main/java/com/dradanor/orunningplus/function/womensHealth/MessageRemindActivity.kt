package com.dradanor.orunningplus.function.womensHealth

import android.widget.TextView
import app.device.sync.DeviceManager
import app.util.DateUtils
import app.womens.physiology.CycleDays
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import java.util.Calendar
import java.util.Date

/**
 * The reminder the watch gives for the cycle, from the stored settings: the next period's first
 * day and, while the reminder is on, the day and time it comes (the first-day reminder's days
 * before that period).
 */
class MessageRemindActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_message_remind

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.womens_message_remind), true)
    }

    override fun initData() {
        val bean = DeviceManager.getInstance().getMenstruation()
        val last = bean.lastTimeMenstruation
        val next = findViewById<TextView>(R.id.tv_message_next)
        val remind = findViewById<TextView>(R.id.tv_message_remind)
        if (last == null) {
            next.text = getString(R.string.womens_next_period, getString(R.string.womens_no_date))
            remind.text = getString(R.string.womens_remind_off)
            return
        }
        val nextPeriod = CycleDays(last, bean.periodMenstruation, bean.period).nextPeriod(Date())
        next.text = getString(R.string.womens_next_period, DateUtils.format(nextPeriod))
        if (bean.isOpen) {
            val day = Calendar.getInstance()
            day.time = nextPeriod
            day.add(Calendar.DATE, -bean.startreminder)
            remind.text = getString(R.string.womens_remind_on, DateUtils.format(day.time),
                String.format("%02d:%02d", bean.endHour, bean.endMinute))
        } else {
            remind.text = getString(R.string.womens_remind_off)
        }
    }
}
