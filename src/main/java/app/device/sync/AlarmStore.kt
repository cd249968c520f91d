package app.device.sync

import app.data.callbacks.GoogleFitHistory
import app.util.DateUtils
import app.util.PreferenceStore
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.FreshPressureBean
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.SleepBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.SportHrBean
import com.dradanor.orunningplus.bean.SportStepBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.querySorted
import com.vicpin.krealmextensions.save
import io.realm.Sort
import java.util.Calendar
import java.util.Date

/**
 * The store of what the watches sync: every family's manager saves its readings here, into the
 * Realm beans the pages read, tagged with the bound watch's address. History records
 * (isHistory = true) keep each reading or hour; the others hold a day's total or the latest
 * reading and replace the one before. The callers reach it as AlarmStore, AlarmStore.store,
 * DEFAULT_FLAG, getInstance() and HealthDataSaver.instance.
 */
object AlarmStore {

    val store: AlarmStore
        get() = this

    @JvmField
    val DEFAULT_FLAG = this

    @JvmField
    val instance = this

    @JvmStatic
    fun getInstance(): AlarmStore = this

    /** The types of the reminder rows. */
    private const val SEDENTARY = 0
    private const val HEART_RATE = 1
    private const val DRINK = 2
    private const val NOT_DISTURB = 3

    private fun mac(): String = DeviceManager.getInstance().currentMac

    private fun date(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0, second: Int = 0): Date =
        Calendar.getInstance().apply {
            clear()
            set(year, month - 1, day, hour, minute, second)
        }.time

    // Steps

    /** The day's running total. */
    fun saveStep(date: Date, steps: Int, distance: Float, calories: Number) =
        saveDailyStep(mac(), DateUtils.getWeek(date), DateUtils.getYear(date), DateUtils.getMonth(date),
            DateUtils.getDay(date), steps, distance, calories.toFloat())

    fun saveTodayTotal(date: Date, steps: Int, distance: Float, calories: Float) = saveStep(date, steps, distance, calories)

    fun saveRealtimeStep(date: Date, steps: Int, distance: Number, calories: Number) =
        saveStep(date, steps, distance.toFloat(), calories)

    /** The steps of the hour holding [date]. */
    fun saveStepData(date: Date, steps: Int, distance: Float, calories: Float) =
        saveHourlyStep(mac(), DateUtils.getWeek(date), DateUtils.getYear(date), DateUtils.getMonth(date),
            DateUtils.getDay(date), DateUtils.getHour(date), steps, distance, calories)

    /** Adds [steps] to the hour holding [date]. */
    fun saveStepIncrement(date: Date, steps: Int, distance: Float, calories: Number) {
        val mac = mac()
        val hour = DateUtils.getHour(date)
        val hourRecord = StepBean().queryFirst {
            equalTo("macAddress", mac).equalTo("isHistory", true).equalTo("year", DateUtils.getYear(date))
                .equalTo("month", DateUtils.getMonth(date)).equalTo("day", DateUtils.getDay(date)).equalTo("hour", hour)
        }
        saveStepData(date, (hourRecord?.step ?: 0) + steps, distance, calories.toFloat())
    }

    fun saveHourlyStep(
        mac: String?, week: Int, year: Int, month: Int, day: Int, hour: Int, steps: Int, distance: Float, calories: Float
    ) {
        val date = date(year, month, day, hour)
        StepBean().delete { equalTo("macAddress", mac).equalTo("isHistory", true).equalTo("date", date) }
        StepBean(mac, steps, distance, calories, true, date, week, year, month, day, hour).save()
        // The hour also goes to Google Fit while its switch is on (GoogleFitHistory's notes: each
        // sync writes the hour ending at the given time).
        if (PreferenceStore.getBoolean("GOOGLE_FIT_IS_OPEN", false)) {
            val end = Date(date.time + 3_600_000L)
            GoogleFitHistory.getInstance().insertOrUpdateStep(steps, end)
            GoogleFitHistory.getInstance().insertOrUpdateData(0, calories, end)
            GoogleFitHistory.getInstance().insertOrUpdateData(1, distance, end)
        }
    }

    fun saveDailyStep(mac: String?, week: Int, year: Int, month: Int, day: Int, steps: Int, distance: Float, calories: Float) {
        StepBean().delete {
            equalTo("macAddress", mac).equalTo("isHistory", false).equalTo("year", year).equalTo("month", month)
                .equalTo("day", day)
        }
        StepBean(mac, steps, distance, calories, false, date(year, month, day), week, year, month, day).save()
    }

    // Heart rate

    /** A reading the watch kept; a second one at the same time is not stored again. */
    fun saveHeartRate(heartRate: Int, date: Date?) {
        if (date == null) return
        val mac = mac()
        val same = HeartRateBean().queryFirst {
            equalTo("macAddress", mac).equalTo("isHistory", true).equalTo("timestamp", date.time)
        }
        if (same != null) return
        heartRateBean(mac, heartRate, true, date).save()
    }

    fun saveHourlyHeartRate(
        mac: String?, week: Int, year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, heartRate: Int
    ) {
        heartRateBean(mac, heartRate, true, date(year, month, day, hour, minute, second)).save()
    }

    /** The latest measurement, replacing the one before. */
    fun saveCurrentHeartRate(heartRate: Int) {
        val mac = mac()
        HeartRateBean().delete { equalTo("macAddress", mac).equalTo("isHistory", false) }
        heartRateBean(mac, heartRate, false, Date()).save()
    }

    fun saveRealtimeHeartRate(heartRate: Int) = saveCurrentHeartRate(heartRate)

    fun saveMeasuring(heartRate: Int) = saveCurrentHeartRate(heartRate)

    fun setHeartRate(heartRate: Int) = saveCurrentHeartRate(heartRate)

    private fun heartRateBean(mac: String?, heartRate: Int, history: Boolean, date: Date) = HeartRateBean(
        mac, heartRate, history, date, DateUtils.getYear(date), DateUtils.getMonth(date), DateUtils.getWeek(date),
        DateUtils.getDay(date), date.time, DateUtils.getCurrTimeStamp(date).toLong(), DateUtils.getHalfHour(date)
    )

    // Sleep

    /** One segment: [mode] 0 deep, 1 light, 2 awake, lasting [minutes]. */
    fun saveSleepItem(start: Date?, mode: Int, minutes: Int) {
        if (start == null) return
        val mac = mac()
        SleepBean().delete { equalTo("macAddress", mac).equalTo("isHistory", true).equalTo("timestamp", start.time) }
        sleepBean(mac, start, true, mode, minutes).save()
    }

    fun saveSleepDetail(start: Date, mode: Int, minutes: Int) = saveSleepItem(start, mode, minutes)

    fun saveSleepDetail(mac: String?, year: Int, month: Int, day: Int, hour: Int, minute: Int, mode: Int, minutes: Int) {
        val start = date(year, month, day, hour, minute)
        SleepBean().delete { equalTo("macAddress", mac).equalTo("isHistory", true).equalTo("timestamp", start.time) }
        sleepBean(mac, start, true, mode, minutes).save()
    }

    /** The night's totals in minutes, one summary row per mode. */
    fun saveSleepData(date: Date?, light: Int, deep: Int, awake: Int) =
        if (date == null) Unit else saveSleepSummary(mac(), DateUtils.getYear(date), DateUtils.getMonth(date), DateUtils.getDay(date),
            DateUtils.getWeek(date), light, deep, awake)

    fun saveSleepSummary(date: Date, light: Int, deep: Int, awake: Int) = saveSleepData(date, light, deep, awake)

    fun saveSleepSummary(mac: String?, year: Int, month: Int, day: Int, week: Int, light: Int, deep: Int, awake: Int) {
        SleepBean().delete {
            equalTo("macAddress", mac).equalTo("isHistory", false).equalTo("year", year).equalTo("month", month)
                .equalTo("day", day)
        }
        val dayStart = date(year, month, day)
        sleepBean(mac, dayStart, false, 0, deep).save()
        sleepBean(mac, dayStart, false, 1, light).save()
        sleepBean(mac, dayStart, false, 2, awake).save()
    }

    /** A night's totals in minutes, as [saveSleepSummary] keeps them. */
    data class SleepSummary(val deep: Int, val light: Int, val awake: Int)

    /**
     * The segments of the night that ends on [date]'s day (those starting from 18:00 of the day
     * before), in order of their start, for the bound watch.
     */
    fun getSleepSegments(date: Date): List<SleepBean> {
        val mac = mac()
        val day = DateUtils.getStartOfDay(date)
        return SleepBean().querySorted("date", Sort.ASCENDING) {
            equalTo("macAddress", mac).equalTo("isHistory", true)
        }.filter { segment -> segment.date?.let { DateUtils.getStartOfDay(DateUtils.getSleepDate(it)) == day } == true }
    }

    /** The totals of the night that ends on [date]'s day for the bound watch, or null when none is stored. */
    fun getSleepSummary(date: Date): SleepSummary? {
        val mac = mac()
        val rows = SleepBean().query {
            equalTo("macAddress", mac).equalTo("isHistory", false).equalTo("year", DateUtils.getYear(date))
                .equalTo("month", DateUtils.getMonth(date)).equalTo("day", DateUtils.getDay(date))
        }
        if (rows.isEmpty()) return null
        fun minutes(mode: Int) = rows.filter { it.sleepMode == mode }.sumOf { it.subTime }
        return SleepSummary(minutes(0), minutes(1), minutes(2))
    }

    private fun sleepBean(mac: String?, date: Date, history: Boolean, mode: Int, minutes: Int) = SleepBean(
        mac, date, history, DateUtils.getYear(date), DateUtils.getMonth(date), DateUtils.getWeek(date),
        DateUtils.getDay(date), date.time, DateUtils.getCurrTimeStamp(date).toLong(), mode, DateUtils.getHour(date),
        DateUtils.getMinute(date), DateUtils.getSecond(date), minutes
    )

    // Blood oxygen, blood pressure, temperature, pressure

    fun saveBloodOxygen(value: Int, date: Date) = boBean(value, true, date).save()

    /** The latest measurement, replacing the one before. */
    fun saveBloodOxygen(value: Int) {
        val mac = mac()
        BOBean().delete { equalTo("macAddress", mac).equalTo("isHistory", false) }
        boBean(value, false, Date()).save()
    }

    fun saveRealtimeBloodOxygen(value: Int) = saveBloodOxygen(value)

    fun setOxygen(value: Int) = saveBloodOxygen(value)

    private fun boBean(value: Int, history: Boolean, date: Date) = BOBean(
        mac(), value, history, date, DateUtils.getYear(date), DateUtils.getMonth(date), DateUtils.getWeek(date),
        DateUtils.getDay(date), DateUtils.getHour(date), DateUtils.getMinute(date), DateUtils.getSecond(date)
    )

    /** A measurement just taken: kept as a reading of now. */
    fun saveBloodPressure(systolic: Int, diastolic: Int) {
        val date = Date()
        BPBean(
            mac(), systolic, diastolic, true, date, DateUtils.getYear(date), DateUtils.getMonth(date),
            DateUtils.getWeek(date), DateUtils.getDay(date)
        ).save()
    }

    fun setBloodPressure(systolic: Int, diastolic: Int) = saveBloodPressure(systolic, diastolic)

    fun saveTemperature(value: Float, date: Date) = tempBean(value, true, date).save()

    /** The latest measurement, replacing the one before. */
    fun saveCurrentTemperature(value: Float) {
        val mac = mac()
        TempBean().delete { equalTo("macAddress", mac).equalTo("isHistory", false) }
        tempBean(value, false, Date()).save()
    }

    fun setTemperature(value: Float) = saveCurrentTemperature(value)

    /** The watch's timed temperature measurement: "enable" and "interval" (minutes). */
    fun saveTemperatureSchedule(schedule: Map<String, Any>) {
        (schedule["enable"] as? Boolean)?.let { PreferenceStore.put("temp_schedule_enable", it) }
        (schedule["interval"] as? Int)?.let { PreferenceStore.put("temp_schedule_interval", it) }
    }

    private fun tempBean(value: Float, history: Boolean, date: Date) = TempBean(
        mac(), value, history, date, DateUtils.getYear(date), DateUtils.getMonth(date), DateUtils.getWeek(date),
        DateUtils.getDay(date), DateUtils.getHour(date).toLong(), DateUtils.getMinute(date).toLong(),
        DateUtils.getSecond(date)
    )

    fun saveRealtimePressure(value: Int) = pressureBean(value, Date()).save()

    /** A stress reading: "date" and "pressure". */
    fun savePressure(record: Map<String, Any>) {
        val date = record["date"] as? Date ?: return
        val value = record["pressure"] as? Int ?: return
        pressureBean(value, date).save()
    }

    private fun pressureBean(value: Int, date: Date) = FreshPressureBean(
        (FreshPressureBean().queryAll().maxOfOrNull { it.id } ?: 0L) + 1,
        mac(), value, date, DateUtils.getYear(date), DateUtils.getMonth(date), DateUtils.getDay(date),
        DateUtils.getHour(date) * 60 + DateUtils.getMinute(date)
    )

    // Sport

    /**
     * A sport session and its points: [heartRates] as "80:95:", [gpsList] as maps of "lat" and
     * "lon", [stepList] and [hrList] as numbers per point; [source] 2 marks a watch's record.
     */
    fun saveSportData(
        date: Date?, type: Int, seconds: Int, steps: Int, distance: Number, calories: Number?,
        maxHeart: Int, minHeart: Int, avgHeart: Int, maxFrequency: Int?, minFrequency: Int?, avgFrequency: Int?,
        maxPace: Int?, minPace: Int?, avgPace: Int?, heartRates: String?, extra1: Any?, extra2: Any?,
        gpsList: List<Any>?, source: Int, stepList: List<Any>?, hrList: List<Any>?, kilometerList: List<Any>?,
        swimList: List<Any>?
    ) {
        if (date == null) return
        saveSport(
            mac(), date, type, seconds.toLong(), steps, distance, calories, maxHeart, minHeart, avgHeart, maxPace,
            avgPace, heartRates, gpsList, source, stepList, hrList
        )
    }

    /** A sport session of the watch at [mac], started at the given day and time. */
    fun saveSport(
        mac: String?, year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, type: Int?,
        seconds: Long, steps: Int, distance: Float, calories: Float, maxHeart: Int, minHeart: Int, avgHeart: Int,
        maxFrequency: Int?, minFrequency: Int?, avgFrequency: Int?, maxPace: Int?, minPace: Int?, avgPace: Int?,
        heartRates: String?, extra1: Any?, extra2: Any?, gpsList: List<Any>?, source: Int
    ) = saveSport(
        mac ?: "", date(year, month, day, hour, minute, second), type ?: 0, seconds, steps, distance, calories,
        maxHeart, minHeart, avgHeart, maxPace, avgPace, heartRates, gpsList, source, null, null
    )

    private fun saveSport(
        mac: String, date: Date, type: Int, seconds: Long, steps: Int, distance: Number, calories: Number?,
        maxHeart: Int, minHeart: Int, avgHeart: Int, maxPace: Int?, avgPace: Int?, heartRates: String?,
        gpsList: List<Any>?, source: Int, stepList: List<Any>?, hrList: List<Any>?
    ) {
        // One record per watch and start time: a workout synced again is not stored twice.
        if (SportBean().queryFirst { equalTo("macAddress", mac).equalTo("date", date) } != null) return
        val sport = SportBean(
            SportBean().IncrementaID(), mac, date, seconds, steps, distance.toFloat(),
            calories?.toFloat() ?: 0f, type, avgHeart, maxHeart, minHeart, avgPace ?: 0, maxPace ?: 0, source,
            DateUtils.getYear(date), DateUtils.getMonth(date), DateUtils.getWeek(date), DateUtils.getDay(date)
        )
        sport.save()
        val rates = hrList?.mapNotNull { (it as? Number)?.toInt() }
            ?: heartRates?.split(":")?.mapNotNull { it.toIntOrNull() } ?: emptyList()
        rates.forEachIndexed { index, value -> SportHrBean(sport.id, index, value).save() }
        stepList?.forEachIndexed { index, value ->
            (value as? Number)?.let { SportStepBean(sport.id, index, it.toInt()).save() }
        }
        gpsList?.forEach { point ->
            val map = point as? Map<*, *> ?: return@forEach
            val lat = (map["lat"] as? Number)?.toDouble() ?: return@forEach
            val lon = (map["lon"] as? Number)?.toDouble() ?: return@forEach
            GpsBean(sport.id, lat, lon, 0f, date).save()
        }
    }

    fun saveSportRecord(
        date: Date?, type: Int, seconds: Int, steps: Int, distance: Number, calories: Number?,
        maxHeart: Int, minHeart: Int, avgHeart: Int, maxFrequency: Int?, minFrequency: Int?, avgFrequency: Int?,
        maxPace: Int?, minPace: Int?, avgPace: Int?, heartRates: String?, extra1: Any?, extra2: Any?,
        gpsList: List<Any>?, source: Int, stepList: List<Any>?, hrList: List<Any>?, kilometerList: List<Any>?,
        swimList: List<Any>?
    ) = saveSportData(
        date, type, seconds, steps, distance, calories, maxHeart, minHeart, avgHeart, maxFrequency, minFrequency,
        avgFrequency, maxPace, minPace, avgPace, heartRates, extra1, extra2, gpsList, source, stepList, hrList,
        kilometerList, swimList
    )

    // Alarms

    /**
     * The watch's alarms (RemindBean rows with remind false), as maps of "enable", "hour",
     * "minute", "repeat" and "type", replace the stored ones.
     */
    fun handleAlarmList(alarms: List<Map<String, Any>>) {
        val mac = mac()
        setAlarms(alarms.map { alarm ->
            RemindBean(
                bleMac = mac, type = alarm["type"] as? Int ?: 0, open = alarm["enable"] as? Boolean ?: false,
                startHour = alarm["hour"] as? Int ?: 0, startMinute = alarm["minute"] as? Int ?: 0,
                repeat = alarm["repeat"] as? String
            )
        })
    }

    fun setAlarms(alarms: List<RemindBean>) {
        val mac = mac()
        RemindBean().delete { equalTo("bleMac", mac).equalTo("remind", false) }
        for (alarm in alarms) {
            alarm.bleMac = mac
            alarm.remind = false
            alarm.save()
        }
    }

    // The watch's reminders (RemindBean rows with remind true), one per type, as its settings
    // report them.

    fun setSitRemind(values: Map<String, Any>) = saveRemind(SEDENTARY, values)

    fun setHeartRate(values: Map<String, Any>) = saveRemind(HEART_RATE, values)

    fun setDrink(values: Map<String, Any>) = saveRemind(DRINK, values)

    fun setNoDisturb(values: Map<String, Any>) = saveRemind(NOT_DISTURB, values)

    /** "enable", the window ("startHour"/"start", "startMin", "endHour"/"end", "endMin"), "repeat", "interval"/"time", "threshold". */
    private fun saveRemind(type: Int, values: Map<String, Any>) {
        val mac = mac()
        RemindBean().delete { equalTo("bleMac", mac).equalTo("remind", true).equalTo("type", type) }
        RemindBean(
            bleMac = mac, type = type, remind = true, open = values["enable"] as? Boolean ?: false,
            startHour = (values["startHour"] ?: values["start"]) as? Int ?: 0,
            startMinute = values["startMin"] as? Int ?: 0,
            endHour = (values["endHour"] ?: values["end"]) as? Int ?: 0,
            endMinute = values["endMin"] as? Int ?: 0,
            interval = (values["interval"] ?: values["time"]) as? Int ?: 0,
            repeat = values["repeat"] as? String, threshold = values["threshold"] as? Int ?: 0
        ).save()
    }

    /** The watch's per-app notification switches, each kept as "notification_switch_<app>". */
    fun saveNotification(switches: Map<String, Any>) {
        for ((app, on) in switches) {
            (on as? Boolean)?.let { PreferenceStore.put("notification_switch_$app", it) }
        }
    }
}
