package com.dradanor.orunningplus.function.main.today

import app.device.sync.AlarmStore
import app.device.sync.DeviceManager
import app.util.DateUtils
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.FreshPressureBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.bean.WeightBean
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale

/** One card of a today page as text: its title, value, unit and the line under the value. */
data class CardText(val title: String, val value: String, val unit: String, val detail: String)

/**
 * The texts the today pages show for the presenter's data, one function per card type (the
 * TodayDataItem types: 0 steps, 1 heart rate, 2 sleep, 3 sport, 5 temperature, 6 distance,
 * 7 calories, 8 blood pressure, 9 blood oxygen, 10 ECG, 11 HRV, 15 cycle, 16 pressure, 17 weight).
 * A card without readings for the day shows "--".
 */
object TodayTexts {

    const val NO_DATA = "--"

    private fun string(resId: Int): String = OSportApplciation.getContext().getString(resId)

    private fun string(resId: Int, vararg args: Any): String = OSportApplciation.getContext().getString(resId, *args)

    private fun decimals(pattern: String) = DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US))

    /** A card of the card list for one presenter item. */
    fun card(type: Int, data: Any?): CardText = when (type) {
        0 -> steps(data as? StepBean)
        6 -> distance(data as? StepBean)
        7 -> calories(data as? StepBean)
        2 -> sleep(data as? Map<*, *>)
        1 -> reading(R.string.tday_heart_rate, R.string.tday_unit_bpm, data as? List<*>) { (it as HeartRateBean).heartrate.toString() }
        5 -> reading(R.string.tday_temperature, R.string.tday_unit_celsius, data as? List<*>) { decimals("0.0").format((it as TempBean).temp.toDouble()) }
        9 -> reading(R.string.tday_blood_oxygen, R.string.tday_unit_percent, data as? List<*>) { (it as BOBean).bloodOxygen.toString() }
        8 -> bloodPressure(data as? List<*>)
        3 -> sport(data as? SportBean)
        10 -> ecg(data as? ECGBean)
        11 -> hrv(data as? ECGBean)
        15 -> cycle(data as? List<*>)
        16 -> pressure((data as? List<*>)?.firstOrNull() as? FreshPressureBean)
        17 -> weight((data as? List<*>)?.firstOrNull() as? WeightBean)
        else -> CardText("", NO_DATA, "", "")
    }

    fun steps(bean: StepBean?): CardText = CardText(
        string(R.string.tday_steps), (bean?.step ?: 0).toString(), string(R.string.tday_unit_steps),
        string(R.string.tday_goal, DeviceManager.getInstance().userInfo.stepGoal.toString())
    )

    /** The day's distance in the user's unit (CURR_UNIT 1: miles). */
    fun distance(bean: StepBean?): CardText {
        val km = bean?.distance ?: 0f
        val miles = PreferenceStore.getInt("CURR_UNIT", 0) == 1
        return CardText(
            string(R.string.tday_distance), decimals("0.00").format((if (miles) km * 0.6213712f else km).toDouble()),
            string(if (miles) R.string.imdistanceunit else R.string.kmdistanceunit), ""
        )
    }

    fun calories(bean: StepBean?): CardText = CardText(
        string(R.string.tday_calories), decimals("0.0").format((bean?.calorie ?: 0f).toDouble()), string(R.string.tday_unit_kcal), ""
    )

    /** Minutes as hours and minutes, e.g. 445 gives "7h 25min". */
    fun duration(minutes: Int): String = string(R.string.tday_hours_minutes, minutes / 60, minutes % 60)

    /** The presenter's sleep item: "totalSleep" (the night's totals) and "sleepList" (its segments). */
    fun sleep(map: Map<*, *>?): CardText {
        val total = map?.get("totalSleep") as? AlarmStore.SleepSummary
            ?: return CardText(string(R.string.tday_sleep), NO_DATA, "", "")
        return sleep(total.deep + total.light, total.deep, total.light)
    }

    fun sleep(total: Int, deep: Int, light: Int): CardText = CardText(
        string(R.string.tday_sleep), if (total > 0) duration(total) else NO_DATA, "",
        if (total > 0) string(R.string.tday_sleep_detail, duration(deep), duration(light)) else ""
    )

    /** A [latest reading, one extreme, the other extreme] item; the range shows lowest to highest. */
    private fun reading(titleRes: Int, unitRes: Int, list: List<*>?, value: (Any) -> String): CardText {
        if (list == null || list.size < 3) return CardText(string(titleRes), NO_DATA, string(unitRes), "")
        return CardText(string(titleRes), value(list[0]!!), string(unitRes), range(list[1]!!, list[2]!!))
    }

    /** "low ~ high" of two readings given in either order. */
    fun range(a: Any, b: Any): String {
        val x = (a as Number).toDouble()
        val y = (b as Number).toDouble()
        fun text(v: Double) = if (a is Float || a is Double) decimals("0.0").format(v) else v.toLong().toString()
        return string(R.string.tday_range, text(minOf(x, y)), text(maxOf(x, y)))
    }

    fun heartRate(bean: HeartRateBean, a: Int, b: Int) =
        CardText(string(R.string.tday_heart_rate), bean.heartrate.toString(), string(R.string.tday_unit_bpm), range(a, b))

    fun temperature(bean: TempBean, a: Float, b: Float) = CardText(
        string(R.string.tday_temperature), decimals("0.0").format(bean.temp.toDouble()), string(R.string.tday_unit_celsius), range(a, b)
    )

    fun bloodOxygen(bean: BOBean, a: Int, b: Int) =
        CardText(string(R.string.tday_blood_oxygen), bean.bloodOxygen.toString(), string(R.string.tday_unit_percent), range(a, b))

    /** [record, highest systolic, lowest diastolic]. */
    private fun bloodPressure(list: List<*>?): CardText {
        if (list == null || list.size < 3) return CardText(string(R.string.tday_blood_pressure), NO_DATA, string(R.string.tday_unit_mmhg), "")
        return bloodPressure(list[0] as BPBean, list[1] as Int, list[2] as Int)
    }

    fun bloodPressure(bean: BPBean, highestSystolic: Int, lowestDiastolic: Int) = CardText(
        string(R.string.tday_blood_pressure), "${bean.sbp}/${bean.dbp}", string(R.string.tday_unit_mmhg),
        string(R.string.tday_bp_detail, highestSystolic, lowestDiastolic)
    )

    fun pressure(bean: FreshPressureBean?) =
        CardText(string(R.string.tday_pressure), bean?.pressureValue?.toString() ?: NO_DATA, "", time(bean?.date))

    fun weight(bean: WeightBean?) = CardText(
        string(R.string.tday_weight), bean?.let { decimals("0.0").format(it.weightValue.toDouble()) } ?: NO_DATA,
        string(R.string.tday_unit_kg), time(bean?.date)
    )

    fun ecg(bean: ECGBean?) = CardText(
        string(R.string.tday_ecg), bean?.heartRate?.toString() ?: NO_DATA, string(R.string.tday_unit_bpm), time(bean?.date)
    )

    /** The ECG record's heart-rate variability card (HrvActivity reads the record): when it was taken. */
    fun hrv(bean: ECGBean?) = CardText(string(R.string.tday_hrv), bean?.date?.let { time(it) } ?: NO_DATA, "", "")

    /** The day's latest sport: its distance, with its duration under it. */
    fun sport(bean: SportBean?): CardText {
        if (bean == null) return CardText(string(R.string.tday_sport), NO_DATA, "", "")
        val km = distance(StepBean(distance = bean.distance))
        return CardText(string(R.string.tday_sport), km.value, km.unit, DateUtils.formatDuration(bean.sportTime.toInt()))
    }

    /** The cycle item [saved 0/1, day of the period (0 outside it), date]. */
    fun cycle(list: List<*>?): CardText {
        val day = list?.getOrNull(1) as? Int
        return CardText(
            string(R.string.tday_cycle), if (day != null && day > 0) string(R.string.tday_cycle_day, day) else NO_DATA, "",
            if (list?.getOrNull(0) == 1) string(R.string.tday_cycle_saved) else ""
        )
    }

    private fun time(date: Date?): String = if (date == null) "" else DateUtils.format(date, "HH:mm")
}
