package com.dradanor.orunningplus.view.calendarWeekView

import java.util.Date

/**
 * One day cell of OneCalendarView: [month] is 1 to 12, and [isCurrentMonth] is false for the
 * neighbouring months' days shown to fill the weeks.
 */
class Day(
    val year: Int,
    val month: Int,
    val day: Int,
    val isCurrentMonth: Boolean = true,
) {
    /**
     * The day as `Date(year, month - 1, day)`. That constructor counts years from 1900, so the
     * date's calendar year reads [year] + 1900; the picker's callers take the 1900 years off.
     */
    @Suppress("DEPRECATION")
    val date: Date
        get() = Date(year, month - 1, day)

    override fun toString(): String = "Day($year-$month-$day)"
}
