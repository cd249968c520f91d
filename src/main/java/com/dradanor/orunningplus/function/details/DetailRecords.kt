package com.dradanor.orunningplus.function.details

import app.common.mvp.DateOnlyQuery
import app.common.mvp.DateOnlyRecordQuery
import app.common.mvp.MacDateQuery
import app.common.mvp.MacDateQueryAlt
import app.common.mvp.MacDateRecordQuery
import app.device.sync.AlarmStore
import app.device.sync.DeviceManager
import app.device.sync.StepQuery
import app.util.DateUtils
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.FreshPressureBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.bean.WeightBean
import com.vicpin.krealmextensions.querySorted
import io.realm.Sort
import java.util.Calendar
import java.util.Date

/**
 * The stored readings the detail pages show, by the today cards' types (TodayDataItem): 0 steps,
 * 1 heart rate, 2 sleep (minutes), 5 temperature, 6 distance, 7 calories, 8 blood pressure,
 * 9 blood oxygen, 16 pressure, 17 weight. A day's readings come from the same queries as the
 * today pages; a week or month is its days one by one.
 */
object DetailRecords {

    /** One reading: when (label), its value for the bars, and [text] when the value alone says too little. */
    class Point(val label: String, val value: Float, val text: String? = null)

    /** Types whose day figure is the day's sum; the others show the day's mean. */
    private val SUMMED = setOf(0, 2, 6, 7)

    fun isSummed(type: Int): Boolean = type in SUMMED

    private fun mac(): String? = DeviceManager.getInstance().deviceInfo.bleAddress

    private fun time(date: Date?): String = DateUtils.format(date, "HH:mm")

    /** The day's readings in time order. */
    fun dayPoints(type: Int, date: Date): List<Point> = when (type) {
        0, 6, 7 -> StepBean().querySorted("date", Sort.ASCENDING, StepQuery(mac(), true, date)).map {
            Point(String.format("%02d:00", it.hour), when (type) { 0 -> it.step.toFloat(); 6 -> it.distance; else -> it.calorie })
        }
        1 -> HeartRateBean().querySorted("date", Sort.ASCENDING, MacDateQuery(date)).filter { it.heartrate > 0 }
            .map { Point(time(it.date), it.heartrate.toFloat()) }
        2 -> AlarmStore.getSleepSegments(date).map { Point(time(it.date), it.subTime.toFloat()) }
        5 -> TempBean().querySorted("date", Sort.ASCENDING, MacDateQueryAlt(date)).map { Point(time(it.date), it.temp) }
        8 -> BPBean().querySorted("date", Sort.ASCENDING, MacDateRecordQuery(date))
            .map { Point(time(it.date), it.sbp.toFloat(), "${it.sbp}/${it.dbp}") }
        9 -> BOBean().querySorted("date", Sort.ASCENDING, MacDateQuery(date)).map { Point(time(it.date), it.bloodOxygen.toFloat()) }
        16 -> FreshPressureBean().querySorted("date", Sort.ASCENDING, DateOnlyQuery(date))
            .map { Point(time(it.date), it.pressureValue.toFloat()) }
        17 -> WeightBean().querySorted("date", Sort.ASCENDING, DateOnlyRecordQuery(date))
            .map { Point(time(it.date), it.weightValue) }
        else -> emptyList()
    }

    /** The day's figure: its total for steps, distance, calories and sleep, else its mean; null without readings. */
    fun dayValue(type: Int, date: Date): Float? {
        when (type) {
            0, 6, 7 -> {
                val day = StepBean().querySorted("date", Sort.DESCENDING, StepQuery(mac(), false, date)).firstOrNull()
                    ?: return null
                return when (type) { 0 -> day.step.toFloat(); 6 -> day.distance; else -> day.calorie }
            }
            2 -> return AlarmStore.getSleepSummary(DateUtils.getStartOfDay(date))?.let { (it.deep + it.light).toFloat() }
        }
        val points = dayPoints(type, date)
        if (points.isEmpty()) return null
        return points.map { it.value }.average().toFloat()
    }

    /** The days of the week (from Monday) or month holding [date]. */
    fun days(date: Date, month: Boolean): List<Date> {
        val calendar = Calendar.getInstance()
        calendar.time = if (month) DateUtils.getStartOfDay(date) else DateUtils.toWeekStart(date)
        if (month) calendar.set(Calendar.DAY_OF_MONTH, 1)
        val count = if (month) calendar.getActualMaximum(Calendar.DAY_OF_MONTH) else 7
        return List(count) {
            val day = calendar.time
            calendar.add(Calendar.DATE, 1)
            day
        }
    }

    /** One point a day of the week or month: the day's figure, 0 for a day without readings. */
    fun periodPoints(type: Int, date: Date, month: Boolean): List<Point> =
        days(date, month).map { day ->
            val value = dayValue(type, day)
            Point(DateUtils.format(day, "M/d"), value ?: 0f, if (value == null) "" else null)
        }
}
