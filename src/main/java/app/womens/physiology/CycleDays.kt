package app.womens.physiology

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The days of a menstrual cycle counted on from the last period's first day [lastPeriod]: each
 * cycle of [cycleLength] days starts with [periodLength] period days; ovulation falls 14 days
 * before the next period, and the fertile days run from 5 days before ovulation to 4 days after.
 */
class CycleDays(lastPeriod: Date, private val cycleLength: Int, private val periodLength: Int) {

    private val start: Long = dayIndex(lastPeriod)

    /** The day's place in its cycle (0 = first period day); -1 before the last period or with no cycle. */
    fun dayInCycle(date: Date): Int {
        val diff = dayIndex(date) - start
        if (diff < 0 || cycleLength <= 0) return -1
        return (diff % cycleLength).toInt()
    }

    /** [PERIOD], [OVULATION], [FERTILE] or [NONE] for [date]. */
    fun typeOf(date: Date): Int {
        val day = dayInCycle(date)
        if (day < 0) return NONE
        val ovulation = cycleLength - 14
        return when {
            day < periodLength -> PERIOD
            day == ovulation -> OVULATION
            day >= ovulation - 5 && day <= ovulation + 4 -> FERTILE
            else -> NONE
        }
    }

    /** The first day of the next period on or after [from]. */
    fun nextPeriod(from: Date): Date {
        val day = dayInCycle(from)
        val cal = Calendar.getInstance()
        cal.time = from
        if (day < 0) {
            cal.add(Calendar.DATE, (start - dayIndex(from)).toInt())
        } else if (day > 0) {
            cal.add(Calendar.DATE, cycleLength - day)
        }
        return cal.time
    }

    companion object {
        const val NONE = 0
        const val PERIOD = 1
        const val FERTILE = 2
        const val OVULATION = 3

        /** Days since the epoch in the phone's time zone. */
        fun dayIndex(date: Date): Long {
            val offset = java.util.TimeZone.getDefault().getOffset(date.time)
            return TimeUnit.MILLISECONDS.toDays(date.time + offset)
        }
    }
}
