package com.dradanor.orunningplus.function.calender

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CalendarView
import app.util.DateUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import kotlinx.android.synthetic.main.activity_calender.*
import java.util.Calendar
import java.util.Date

/**
 * Picks a day for the page that opened it: starts on the extra "SELECT_DATE" ("yyyy-MM-dd", today
 * without it),
 * offers no day after today, and on a tap returns that day under the same extra and closes.
 */
class CalenderActivity : BaseActivity(), CalendarView.OnDateChangeListener {

    override fun getLayoutId(): Int = R.layout.activity_calender

    override fun initInfo() {
    }

    override fun initView() {
        iv_back_calender.setOnClickListener(this)
        cv_calender.maxDate = System.currentTimeMillis()
        cv_calender.date = (DateUtils.parse(intent.getStringExtra("SELECT_DATE"), "yyyy-MM-dd") ?: Date()).time
        cv_calender.setOnDateChangeListener(this)
    }

    override fun initData() {
    }

    /** [month] counts from 0, as CalendarView gives it. */
    override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        val picked: Date = Calendar.getInstance().apply {
            clear()
            set(year, month, dayOfMonth)
        }.time
        setResult(Activity.RESULT_OK, Intent().putExtra("SELECT_DATE", DateUtils.format(picked)))
        finish()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back_calender) finish()
    }
}
