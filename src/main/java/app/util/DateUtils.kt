package app.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date fields, formatting, parsing and day/week arithmetic on java.util.Calendar in the default
 * time zone. Months count from 1. The companion, [DateCalculator], [DateConverter], [instance],
 * [calculator] and [converter] are the same helper under the names the callers use.
 */
open class DateUtils protected constructor() {

    private fun calendarOf(date: Date?): Calendar = Calendar.getInstance().apply { time = date ?: Date() }

    /** A field of [date]; no date reads as now. */
    private fun field(date: Date?, field: Int): Int = calendarOf(date).get(field)

    fun getYear(date: Date?): Int = field(date, Calendar.YEAR)

    fun year(date: Date): Int = getYear(date)

    fun getMonth(date: Date?): Int = field(date, Calendar.MONTH) + 1

    fun month(date: Date): Int = getMonth(date)

    fun getDay(date: Date?): Int = field(date, Calendar.DAY_OF_MONTH)

    fun getDayOfMonth(date: Date): Int = getDay(date)

    fun day(date: Date): Int = getDay(date)

    fun getDayKey(date: Date): Int = getDay(date)

    fun formatDay(date: Date): Int = getDay(date)

    fun getHour(date: Date?): Int = field(date, Calendar.HOUR_OF_DAY)

    fun hour(date: Date?): Int = getHour(date)

    fun getMinute(date: Date?): Int = field(date, Calendar.MINUTE)

    fun minute(date: Date?): Int = getMinute(date)

    fun getSecond(date: Date?): Int = field(date, Calendar.SECOND)

    /** Week of the year, as the default locale counts it. */
    fun getWeek(date: Date?): Int = field(date, Calendar.WEEK_OF_YEAR)

    fun getWeekOfYear(date: Date): Int = getWeek(date)

    /** 1 for Sunday to 7 for Saturday. */
    fun getDayOfWeek(date: Date): Int = field(date, Calendar.DAY_OF_WEEK)

    fun dayOfWeek(date: Date): Int = getDayOfWeek(date)

    /** The day of the week from 0 for Sunday to 6 for Saturday. */
    fun weekday(date: Date): Int = getDayOfWeek(date) - 1

    /** The day's place in a week from Monday (0) to Sunday (6). */
    fun dayIndex(date: Date?): Int = (field(date, Calendar.DAY_OF_WEEK) + 5) % 7

    /** The day's place in a week from Sunday (0) to Saturday (6). */
    fun weekIndex(date: Date?): Int = field(date, Calendar.DAY_OF_WEEK) - 1

    /** The day's place in the seven days from the Sunday that ends a Monday week (toWeekEnd): Sunday 0. */
    fun monthIndex(date: Date?): Int = weekIndex(date)

    /** The half-hour of the day, 0 (00:00-00:29) to 47 (23:30-23:59). */
    fun getHalfHour(date: Date): Int = getHour(date) * 2 + getMinute(date) / 30

    /** Milliseconds since the epoch. */
    fun getTimestamp(date: Date): Long = date.time

    /** Seconds since the start of the date's day. */
    fun getCurrTimeStamp(date: Date): Long = (getHour(date) * 3600 + getMinute(date) * 60 + getSecond(date)).toLong()

    fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

    fun getCurrentDateString(): String = format(Date())

    /** Today as "yyyy-MM-dd". */
    val today: String
        get() = format(Date())

    /** "MM/dd", for week labels. */
    val dateFormat2: SimpleDateFormat
        get() = SimpleDateFormat("MM/dd", Locale.getDefault())

    fun format(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** "yyyy-MM-dd"; "" for null. */
    fun format(date: Date?): String = format(date, "yyyy-MM-dd")

    /** [millis] since the epoch as "yyyy-MM-dd HH:mm:ss", e.g. for a log. */
    fun format(millis: Long): String = format(Date(millis), "yyyy-MM-dd HH:mm:ss")

    /** Pads "2024-3-9 7:5:1" to "2024-03-09 07:05:01"; text that does not parse is returned as is. */
    fun format(text: String): String = reformat(text, "yyyy-M-d H:m:s", "yyyy-MM-dd HH:mm:ss")

    fun formatDate(date: Date?, pattern: String): String = format(date, pattern)

    fun formatDate(date: Date?): String = format(date)

    /** Pads "2024-3-9" to "2024-03-09"; text that does not parse is returned as is. */
    fun formatDate(text: String): String = reformat(text, "yyyy-M-d", "yyyy-MM-dd")

    /** "yyyy-MM-dd'T'HH:mm:ss", local time; "" for null. */
    fun formatDateTime(date: Date?): String = format(date, "yyyy-MM-dd'T'HH:mm:ss")

    /** [seconds] as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    fun formatDuration(seconds: Int): String =
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)

    /** [seconds] as "mm:ss", or "H:mm:ss" from an hour on, e.g. 330 gives "05:30". */
    fun formatShortDuration(seconds: Int): String =
        if (seconds >= 3600) String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        else String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)

    /** Minutes after midnight as "HH:mm", e.g. 65 gives "01:05". */
    fun getTimeStr(minute: Int): String = String.format(Locale.US, "%02d:%02d", minute / 60 % 24, minute % 60)

    /** [text] read with [pattern], or null when it does not parse. */
    fun parse(text: String?, pattern: String): Date? {
        if (text == null) return null
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    fun parseDate(text: String?, pattern: String): Date? = parse(text, pattern)

    /** A date from its milliseconds written as text, e.g. "0" gives the epoch. */
    fun parse(text: String): Date = Date(parseLong(text))

    fun parseDate(text: String): Date = parse(text)

    fun parseLong(text: String): Long = text.trim().toLong()

    fun toDate(millis: Long): Date = Date(millis)

    fun longToDate(millis: Long): Date = Date(millis)

    /** The next day at the same time; null stays null. */
    fun addDay(date: Date?): Date? = date?.let { addDays(it, 1) }

    fun next(date: Date): Date = addDays(date, 1)

    /** 00:00:00.000 of the date's day. */
    fun dayStart(date: Date): Date = calendarOf(date).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    fun startOfDay(date: Date): Date = dayStart(date)

    fun getStartOfDay(date: Date): Date = dayStart(date)

    fun adjust(date: Date): Date = dayStart(date)

    /** Whole days from [start]'s day to [end]'s day; negative when [end] is earlier. */
    fun daysBetween(start: Date, end: Date): Long {
        val from = dayStart(start)
        val to = dayStart(end)
        // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one.
        return Math.round((to.time - from.time) / 86_400_000.0)
    }

    /**
     * Sleep is counted on the day it ends: a time from 18:00 on belongs to the next day, e.g.
     * 22:30 on the 3rd gives 22:30 on the 4th; earlier times are kept.
     */
    fun getSleepDate(date: Date): Date = if (getHour(date) >= 18) addDays(date, 1) else date

    /** 00:00 of the first day, [firstDay] (Calendar.MONDAY, ...), of the date's week. */
    private fun weekStart(date: Date, firstDay: Int): Date {
        val start = dayStart(date)
        val back = (getDayOfWeek(start) - firstDay + 7) % 7
        return addDays(start, -back)
    }

    /** The last millisecond of the week that starts on [firstDay]. */
    private fun weekEnd(date: Date, firstDay: Int): Date = Date(addDays(weekStart(date, firstDay), 7).time - 1)

    fun weekStartMonday(date: Date): Date = weekStart(date, Calendar.MONDAY)

    fun weekStartSunday(date: Date): Date = weekStart(date, Calendar.SUNDAY)

    fun weekStartSaturday(date: Date): Date = weekStart(date, Calendar.SATURDAY)

    fun weekEndMonday(date: Date): Date = weekEnd(date, Calendar.MONDAY)

    fun weekEndSunday(date: Date): Date = weekEnd(date, Calendar.SUNDAY)

    fun weekEndSaturday(date: Date): Date = weekEnd(date, Calendar.SATURDAY)

    fun getWeekStartMonday(date: Date): Date = weekStartMonday(date)

    fun getWeekStartSunday(date: Date): Date = weekStartSunday(date)

    fun getWeekStartSaturday(date: Date): Date = weekStartSaturday(date)

    /** The same time on the next day. */
    fun nextDay(date: Date): Date = addDays(date, 1)

    fun startOfWeek(date: Date): Date = weekStartMonday(date)

    fun toWeekStart(date: Date): Date = weekStartMonday(date)

    fun toSundayWeekStart(date: Date): Date = weekStartSunday(date)

    fun toWeekEnd(date: Date): Date = weekEndMonday(date)

    private fun addDays(date: Date, days: Int): Date = calendarOf(date).apply { add(Calendar.DATE, days) }.time

    private fun reformat(text: String, from: String, to: String): String {
        val date = parse(text, from) ?: return text
        return format(date, to)
    }

    /** The helper as a type and a value: `DateUtils.DateCalculator.toDate(..)`. */
    object DateCalculator : DateUtils()

    /** The helper as a type and a value: `DateUtils.DateConverter.format(..)`. */
    object DateConverter : DateUtils()

    companion object : DateUtils() {
        @JvmField
        val instance: DateUtils = this

        @JvmField
        val calculator: DateCalculator = DateCalculator

        @JvmField
        val converter: DateConverter = DateConverter

        fun getInstance(): DateUtils = this

        fun getCalculator(): DateUtils = this
    }
}
