package com.dradanor.orunningplus.view.calendarNewView

/** One day cell of a month calendar; [isCurrentMonth] is false for the days of the neighbouring months. */
data class CalendarBean(
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var isCurrentMonth: Boolean = true,
)
