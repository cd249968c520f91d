/*
 * Supplies the year hooks to StatisFragment. A period starts on 1 January, steps by one year and
 * is titled with the year number. It has twelve bars labelled 1 to 12. A record's bar is its month
 * minus one, so January falls in bar 0.
 */
package com.dradanor.orunningplus.function.sportStatistics.year

import app.util.DateUtils
import com.dradanor.orunningplus.function.sportStatistics.StatisFragment
import java.util.Calendar
import java.util.Date

/** The sport statistics of a year, a bar per month. */
class YearStatisFragment : StatisFragment() {

    override val periodField: Int = Calendar.YEAR

    override fun periodStart(day: Date): Date =
        Calendar.getInstance().apply { time = DateUtils.dayStart(day); set(Calendar.DAY_OF_YEAR, 1) }.time

    override fun title(start: Date): String = DateUtils.getYear(start).toString()

    override fun partLabels(start: Date): Array<String> = Array(12) { (it + 1).toString() }

    override fun partOf(start: Date, day: Date): Int = DateUtils.getMonth(day) - 1
}
