/*
 * One Calendar stays pinned to day 1 of the shown month. initInfo pins it, and initData builds the
 * cycle from the stored menstruation settings and fills the grid. Each arrow shifts the month and
 * rebuilds days. DayAdapter reads the shared days list and calls typeOf for each date's colour, so
 * a month change only needs the list rebuilt and the adapter notified.
 */
package com.dradanor.orunningplus.function.womensHealth

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.device.sync.DeviceManager
import app.util.DateUtils
import app.womens.physiology.CycleDays
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import java.util.Calendar
import java.util.Date

/**
 * The cycle calendar: a month of days, each period, fertile and ovulation day coloured as the
 * stored cycle (last period, cycle and period length) gives it; arrows move a month back or on.
 */
class CalenderPhysiologyActivity : BaseActivity() {

    /** The first day of the month shown. */
    val month: Calendar = Calendar.getInstance()

    /**
     * Stays null when no last period is stored; every day then shows with no colour.
     */
    var cycle: CycleDays? = null

    /** The month's days (null for the blanks before the first), with their type. */
    val days = mutableListOf<Date?>()

    override fun getLayoutId(): Int = R.layout.activity_calender_physiology

    override fun initInfo() {
        // Pinning day 1 makes the weekday read in showMonth the weekday of the month's first day,
        // and month steps keep that day.
        month.set(Calendar.DAY_OF_MONTH, 1)
    }

    override fun initView() {
        initToolbar(getString(R.string.womens_calendar), true)
        findViewById<View>(R.id.tv_calendar_prev).setOnClickListener { moveMonth(-1) }
        findViewById<View>(R.id.tv_calendar_next).setOnClickListener { moveMonth(1) }
        findViewById<GridView>(R.id.gv_calendar).adapter = DayAdapter()
    }

    override fun initData() {
        val bean = DeviceManager.getInstance().getMenstruation()
        // The last period date, periodMenstruation and period are passed to CycleDays in that
        // order.
        cycle = bean.lastTimeMenstruation?.let { CycleDays(it, bean.periodMenstruation, bean.period) }
        findViewById<TextView>(R.id.tv_calendar_next_period).text = getString(R.string.womens_next_period,
            cycle?.let { DateUtils.format(it.nextPeriod(Date())) } ?: getString(R.string.womens_no_date))
        showMonth()
    }

    private fun moveMonth(by: Int) {
        // add carries across years: January moved by -1 becomes December of the year before.
        month.add(Calendar.MONTH, by)
        showMonth()
    }

    private fun showMonth() {
        findViewById<TextView>(R.id.tv_calendar_month).text = DateUtils.format(month.time, "yyyy-MM")
        days.clear()
        // The grid starts on Sunday. A month that starts on Wednesday (DAY_OF_WEEK 4) gets 3 blank
        // cells.
        val blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        repeat(blanks) { days.add(null) }
        // A clone is stepped through the days so month itself stays on day 1.
        val day = month.clone() as Calendar
        // The last day is taken for that month and year: 28 to 31, or 29 for a leap February.
        val count = month.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (i in 1..count) {
            day.set(Calendar.DAY_OF_MONTH, i)
            days.add(day.time)
        }
        (findViewById<GridView>(R.id.gv_calendar).adapter as DayAdapter).notifyDataSetChanged()
    }

    /** The type of [date] in the stored cycle (CycleDays.NONE without one). */
    fun typeOf(date: Date): Int = cycle?.typeOf(date) ?: CycleDays.NONE

    inner class DayAdapter : BaseAdapter() {
        override fun getCount(): Int = days.size

        override fun getItem(position: Int): Any? = days[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled TextView is reused; a new one is built only when there is none.
            val cell = (convertView as? TextView) ?: TextView(this@CalenderPhysiologyActivity).apply {
                gravity = Gravity.CENTER
                // 40 dp converted to pixels: at density 2 the minimum height is 80 px.
                minHeight = (40 * resources.displayMetrics.density).toInt()
            }
            val date = days[position]
            cell.text = date?.let { DateUtils.getDayOfMonth(it).toString() } ?: ""
            // Blank cells have a null date, so they fall to the else branch and get no colour.
            val color = when (date?.let { typeOf(it) }) {
                CycleDays.PERIOD -> R.color.womens_period
                CycleDays.FERTILE -> R.color.womens_fertile
                CycleDays.OVULATION -> R.color.womens_ovulation
                else -> 0
            }
            // 0 means no colour. The background is reset to transparent because a reused cell may
            // still hold an earlier colour.
            if (color == 0) {
                cell.setBackgroundColor(Color.TRANSPARENT)
            } else {
                cell.setBackgroundColor(ContextCompat.getColor(this@CalenderPhysiologyActivity, color))
            }
            return cell
        }
    }
}
