/*
 * Supplies the week hooks to StatisFragment. DateUtils.weekStartMonday gives the period's start,
 * and the pager steps by WEEK_OF_YEAR. The title runs from the start date to
 * DateUtils.weekEndMonday. There are seven day bars, placed by DateUtils.dayIndex.
 */
package com.dradanor.orunningplus.function.sportStatistics.week

import app.util.DateUtils
import com.dradanor.orunningplus.function.sportStatistics.StatisFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The sport statistics of a week, Monday to Sunday, a bar per day. */
class WeekStatisFragment : StatisFragment() {

    override val periodField: Int = Calendar.WEEK_OF_YEAR

    override fun periodStart(day: Date): Date = DateUtils.weekStartMonday(day)

    override fun title(start: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return format.format(start) + " ~ " + format.format(DateUtils.weekEndMonday(start))
    }

    override fun partLabels(start: Date): Array<String> {
        val format = SimpleDateFormat("MM/dd", Locale.getDefault())
        var day = start
        // Array builds its items in index order, so each label formats the current day and then,
        // through also, moves day on by one. The labels therefore run start, start+1 and so on, up
        // to start+6.
        return Array(7) { format.format(day).also { day = DateUtils.nextDay(day) } }
    }

    /**
     * The bar index comes from DateUtils.dayIndex of the record's day alone, and start is ignored.
     */
    override fun partOf(start: Date, day: Date): Int = DateUtils.dayIndex(day)
}
