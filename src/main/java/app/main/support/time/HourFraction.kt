package app.main.support.time

import app.util.DateUtils
import java.util.Date

/** The time of day of [date] in hours, e.g. 14:30 gives 14.5; no date gives 0. */
fun getHourFraction(date: Date?): Float =
    if (date == null) 0f else DateUtils.getHour(date) + DateUtils.getMinute(date) / 60f
