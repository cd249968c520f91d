/*
 * Supplies the month hooks that StatisFragment calls. A period starts on day 1, steps by one
 * calendar month and is titled "yyyy-MM". It has one bar per day of that month.
 */
package com.dradanor.orunningplus.function.sportStatistics.month

import app.util.DateUtils
import com.dradanor.orunningplus.function.sportStatistics.StatisFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The sport statistics of a month, a bar per day. */
class MonthStatisFragment : StatisFragment() {

    override val periodField: Int = Calendar.MONTH

    /**
     * dayStart(day) is moved to day 1 of its month, so 17 March maps to 1 March.
     */
    override fun periodStart(day: Date): Date =
        Calendar.getInstance().apply { time = DateUtils.dayStart(day); set(Calendar.DAY_OF_MONTH, 1) }.time

    override fun title(start: Date): String = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(start)

    override fun partLabels(start: Date): Array<String> {
        // getActualMaximum follows the month's real length, so February 2024 gives 29 labels, "1"
        // to "29".
        val days = Calendar.getInstance().apply { time = start }.getActualMaximum(Calendar.DAY_OF_MONTH)
        return Array(days) { (it + 1).toString() }
    }

    /**
     * A record's bar is its day of the month minus one, so the 1st falls in bar 0. The start
     * argument is not used.
     */
    override fun partOf(start: Date, day: Date): Int = DateUtils.getDay(day) - 1
}
