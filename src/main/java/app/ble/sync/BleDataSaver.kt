/*
 * Turns parsed wearable records of many formats into stored rows, with one public method per
 * record type; each method loops over its input list in order and keeps no state between calls.
 * Step totals, history heart rates, sleep summaries and details, and sport sessions go to
 * ColorThemes.DEFAULT_FLAG. Other heart rates, and every blood oxygen, blood pressure and
 * temperature row, are written as Realm beans through the krealmextensions save extension. The
 * sleep methods first store a day summary, then read that day's subsection rows from a greenDAO
 * table reached through DBHelper and pass on one detail per row. Blood oxygen, blood pressure and
 * temperature rows are checked against stored Realm rows before insert, and a new live reading of
 * any of the three posts an update event on the default EventBus.
 */
package app.ble.sync

import app.device.sync.BloodOxygenQuery
import app.device.sync.BloodPressureRecordQueryAlt
import app.device.sync.AlarmStore as ColorThemes
import app.device.sync.HistoryQueryByMac
import app.device.sync.NonHistoryQueryByMac
import app.device.sync.TempHistoryQuery
import app.device.sync.TempDuplicateQuery
import app.util.AppLogger
import app.util.DateUtils

import app.util.DateUtils as DateFormatter
import app.support.text.StringUtils
import io.realm.Sort

import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.TempBean
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.querySorted
import com.vicpin.krealmextensions.save

import data.greendao.dao.BLESleepDao
import data.greendao.dao.BleGPSDao
import data.greendao.dao.FitCloudSleepDao
import data.greendao.dao.Sleep2503Dao
import data.greendao.dao.SleepDao
import data.greendao.dao.ZHECGSleepDao

import app.ble.sync.db.DBHelper

import org.greenrobot.eventbus.EventBus

import java.util.Date

import ble.data.entity.Sleep2503
import ble.data.entity.SleepEntry
import ble.data.entity.SleepRecord
import ble.data.entity.SportRecord
import ble.data.entity.StepRecord
import ble.data.entity.StepRecord2502
import ble.data.entity.StepCount2502
import ble.data.entity.HeartRate2502Record
import ble.data.entity.HeartRate2503Record
import ble.data.entity.Step2503Record
import ble.data.entity.BloodOxygenRecord
import ble.data.entity.BloodPressureRecord
import ble.data.entity.TemperatureRecord
import ble.data.entity.GpsSportRecord
import ble.data.entity.HeartRateRecord
import ble.data.entity.ZhHeartRate
import ble.data.entity.ZhStep
import ble.data.entity.ZhecgSleep
import ble.data.entity.FitcHeartRate
import ble.data.entity.FitcSport
import ble.data.entity.FitcStep
import ble.data.entity.Sport2503Record

/**
 * Responsible for saving various types of BLE-sourced fitness data
 * into local storage and notifying listeners.
 */
object BleDataSaver {
    /**
     * Save step data from 2502 records into database
     *
     * @param step2502C list of step 2502 records
     */
    @JvmStatic
    fun saveSteps2502(step2502C: List<StepRecord2502>) {
        // Records are handled one at a time in list order, with no batching, so an empty list
        // writes nothing and a throw on one record leaves the earlier records already passed on.
        for (model in step2502C) {
            // A step count of zero or below means no activity, so that record produces no row at
            // all; a slot reporting 0 steps is simply skipped.
            if (model.step > 0) {
                // The subsection flag picks the granularity. True routes the record to the hourly
                // store together with dateHour, and false routes it to the daily store, which
                // takes no hour argument.
                if (model.subsection) {
                    // The argument order puts dateWeek before dateYear. Every step-saving call in
                    // this object uses the same order, so a change to this signature has to be
                    // mirrored in all of them.
                    ColorThemes.DEFAULT_FLAG.saveHourlyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.dateHour,
                        model.step,
                        model.distance,
                        model.calories
                    )
                } else {
                    // The daily total carries the same date parts and measures as the hourly
                    // branch, minus the hour.
                    ColorThemes.DEFAULT_FLAG.saveDailyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.step,
                        model.distance,
                        model.calories
                    )
                }
            }
        }
    }

    /**
     * Save heart rate data from 2502 records into database
     *
     * @param hR2502 list of heart rate 2502 records
     */
    @JvmStatic
    fun saveHeartRates2502(hR2502: List<HeartRate2502Record>) {
        // Unlike the 2503 and FitC heart-rate methods, this one has no history branch: every
        // positive reading becomes a Realm bean dated to midnight of its day.
        for (model in hR2502) {
            // A bmp of zero or below is treated as no reading and skipped.
            if (model.bmp > 0) {
                val monthStr = model.dateMonth
                val dayStr = model.dateDay
                // Builds a midnight timestamp from the record's date parts. The parts are
                // interpolated without zero padding, so month 3 and day 7 yield "-3-7", and the
                // time part is the literal "0:0:0" matched against HH:mm:ss.
                val dayObj = DateFormatter.parseDate("${model.dateYear}-$monthStr-$dayStr 0:0:0", "yyyy-MM-dd HH:mm:ss")

                // The hour, minute and second slots are passed as 0, so all readings of one day
                // share the same time fields. The third argument is false here, as in every other
                // HeartRateBean built in this object.
                val heartRateBean = HeartRateBean(
                    model.bleMac,
                    model.bmp,
                    false,
                    dayObj,
                    model.dateYear,
                    model.dateMonth,
                    model.dateWeek,
                    model.dateDay,
                    0,
                    0,
                    0
                )
                // save() is the krealmextensions extension, so the bean goes straight to Realm
                // rather than through ColorThemes.DEFAULT_FLAG, and no lookup for an existing row
                // runs first.
                heartRateBean.save()
            }
        }
    }

    /**
     * Save step count data from step2502 records into database
     *
     * @param step2502 list of step count records
     */
    @JvmStatic
    fun saveStepCounts(step2502: List<StepCount2502>) {
        // Uses the same routing as saveSteps2502, but this input type names its fields steps and
        // calorie.
        for (model in step2502) {
            // Zero or negative counts are dropped, exactly as in the other step methods.
            if (model.steps > 0) {
                // True sends the record to the hourly store, false to the daily store.
                if (model.subsection) {
                    ColorThemes.DEFAULT_FLAG.saveHourlyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.dateHour,
                        model.steps,
                        model.distance,
                        model.calorie
                    )
                } else {
                    // The daily branch omits dateHour. Note that calorie, not calories, is read
                    // from this type.
                    ColorThemes.DEFAULT_FLAG.saveDailyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.steps,
                        model.distance,
                        model.calorie
                    )
                }
            }
        }
    }

    /**
     * Save heart rate data from 2503 records into database
     *
     * @param hR2503 list of heart rate 2503 records
     */
    @JvmStatic
    fun saveHeartRateHistory(hR2503: List<HeartRate2503Record>) {
        // The history flag decides the store: history readings are saved per hour through
        // ColorThemes.DEFAULT_FLAG, while the rest become Realm beans keyed by day.
        for (model in hR2503) {
            // A heartRate of zero or below is skipped in both branches.
            if (model.heartRate > 0) {
                if (model.history) {
                    // The two literal zeros sit between dateHour and heartRate. The same zeros
                    // appear in every saveHourlyHeartRate call in this object.
                    ColorThemes.DEFAULT_FLAG.saveHourlyHeartRate(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.dateHour,
                        0,
                        0,
                        model.heartRate
                    )
                } else {
                    // A non-history reading is pinned to midnight of its day, built from unpadded
                    // parts as in saveHeartRates2502.
                    val dayObj = DateFormatter.parseDate(
                        "${model.dateYear}-${model.dateMonth}-${model.dateDay} 0:0:0",
                        "yyyy-MM-dd HH:mm:ss"
                    )
                    // The time slots are zero and the flag false, which matches the beans from
                    // saveHeartRates2502, so both paths produce rows of the same shape.
                    val heartRateBean = HeartRateBean(
                        model.bleMac,
                        model.heartRate,
                        false,
                        dayObj,
                        model.dateYear,
                        model.dateMonth,
                        model.dateWeek,
                        model.dateDay,
                        0,
                        0,
                        0
                    )
                    heartRateBean.save()
                }
            }
        }
    }

    /**
     * Save sleep records from 2503 records into database
     *
     * @param sleep2503 list of sleep 2503 records
     */
    @JvmStatic
    fun saveSleep2503(sleep2503: List<Sleep2503>) {
        // For each summary record, stores the day's light, deep and sober figures, then replays
        // that day's subsection rows from the Sleep2503 table as details.
        for (model in sleep2503) {
            ColorThemes.DEFAULT_FLAG.saveSleepSummary(
                model.bleMac,
                model.dateYear,
                model.dateMonth,
                model.dateDay,
                model.dateWeek,
                model.light,
                model.deep,
                model.sober
            )
            // The where clauses are combined with AND, and they filter only on year, month, day
            // and Subsection = true. Subsection rows of that date from any device therefore come
            // back, and two summaries with the same date replay the same rows.
            val subsection = DBHelper.getInstance(OSportApplciation.getContext())
                .sleep2503Dao
                .queryBuilder()
                .where(Sleep2503Dao.Properties.DateYear.eq(model.dateYear))
                .where(Sleep2503Dao.Properties.DateMonth.eq(model.dateMonth))
                .where(Sleep2503Dao.Properties.DateDay.eq(model.dateDay))
                .where(Sleep2503Dao.Properties.Subsection.eq(true))
                .build()
                .list()

            for (sleep in subsection) {
                // The date string is assembled from the subsection row, not from the summary
                // record.
                val day = "${sleep.dateYear}-${sleep.dateMonth}-${sleep.dateDay}"
                DateFormatter.parseDate("$day ${sleep.dateHour}:${sleep.dateMin}", "yyyy-MM-dd HH:mm")
                val endCount = 0

                // minutes since midnight; late evening times count back from midnight
                var tempCount = sleep.dateHour * 60 + sleep.dateMin - endCount
                // The threshold is 24 * 50 = 1200 minutes, which is 20:00. 23:30 gives 1410, which
                // is above 1200 and becomes 1440 - 1410 = 30. 20:00 gives exactly 1200 and stays
                // 1200, because the test is strictly greater.
                if (tempCount > 24 * 50) {
                    tempCount = 1440 - tempCount
                }
                // Each call passes the summary's date, hour, minute and sleep mode together with
                // the count computed from the current subsection row.
                ColorThemes.DEFAULT_FLAG.saveSleepDetail(
                    model.bleMac,
                    model.dateYear,
                    model.dateMonth,
                    model.dateDay,
                    model.dateHour,
                    model.dateMin,
                    model.sleepMode,
                    tempCount
                )
            }
        }
    }

    /**
     * Save step record data from 2503 entries into database
     *
     * @param step2503 list of step 2503 records
     */
    @JvmStatic
    fun saveStep2503(step2503: List<Step2503Record>) {
        // Same step routing as the other step methods, except that the history flag, rather than
        // subsection, selects the hourly store.
        for (model in step2503) {
            // Records with zero steps leave no trace.
            if (model.steps > 0) {
                if (model.history) {
                    ColorThemes.DEFAULT_FLAG.saveHourlyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.dateHour,
                        model.steps,
                        model.distance,
                        model.calorie
                    )
                } else {
                    // A non-history record becomes a daily total with no hour.
                    ColorThemes.DEFAULT_FLAG.saveDailyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.steps,
                        model.distance,
                        model.calorie
                    )
                }
            }
        }
    }

    /**
     * Save blood oxygen (BO) records from BLE data package
     *
     * @param bleBOS list of blood oxygen records
     */
    @JvmStatic
    fun saveBloodOxygen(bleBOS: List<BloodOxygenRecord>) {
        // Each record's time string is parsed once with the full-second pattern, and every date
        // part stored below is derived from that parsed Date.
        for (model in bleBOS) {
            val timeObj = DateFormatter.parseDate(model.time, "yyyy-MM-dd HH:mm:ss")
            // History readings are de-duplicated by exact match. Live readings are compared only
            // with the newest stored value.
            if (model.history) {
                // DateUtils supplies year, month, day, hour, minute, second and week. The seconds
                // matter because the duplicate query compares down to the second.
                val year = DateUtils.getYear(timeObj)
                val month = DateUtils.getMonth(timeObj)
                val day = DateUtils.getDay(timeObj)
                val hour = DateUtils.getHour(timeObj)
                val minute = DateUtils.getMinute(timeObj)
                val second = DateUtils.getSecond(timeObj)
                val week = DateUtils.getWeek(timeObj)
                // krealmextensions query with BloodOxygenQuery, built from the device MAC, the
                // oxygen value and the time down to the second. A match on all of these counts as
                // already stored.
                val existing = BOBean().query(
                    BloodOxygenQuery(
                        model.bleMac,
                        model.bloodOxygen,
                        year,
                        month,
                        day,
                        hour,
                        minute,
                        second
                    )
                )
                // Only the first copy of a history reading is written, so re-running the same
                // history sync leaves the stored rows unchanged. This branch does not filter on
                // the value.
                if (existing.isEmpty()) {
                    // The true flag marks the row as history. It is the only place in this method
                    // that passes true.
                    BOBean(
                        model.bleMac,
                        model.bloodOxygen,
                        true,
                        timeObj,
                        year,
                        month,
                        week,
                        day,
                        hour,
                        minute,
                        second
                    ).save()
                    // The history branch only logs; it posts no EventBus event, so screens are not
                    // told about back-filled rows.
                    AppLogger.log(" 历史血氧保存  ")
                } else {
                    AppLogger.log(" 历史血氧数据重复  ")
                }
            } else {
                // Reads the device's stored beans matched by HistoryQueryByMac, sorted by the date
                // field newest first, so first() is the most recent one.
                val list = BOBean().querySorted(
                    "date",
                    Sort.DESCENDING,
                    HistoryQueryByMac(model.bleMac)
                )
                // A live value of zero or less is dropped without a log entry.
                if (model.bloodOxygen > 0) {
                    // A value is saved only if nothing is stored yet or it differs from the newest
                    // stored value. With the newest stored value at 97, an incoming 97 is logged
                    // and skipped, while 98 is saved and posts the event.
                    if (list.isEmpty() || list.first().bloodOxygen != model.bloodOxygen) {
                        // DateFormatter is an import alias of DateUtils, so mixing the two names
                        // here calls the same functions.
                        val week = DateUtils.getWeek(timeObj)
                        val year = DateFormatter.getYear(timeObj)
                        val month = DateFormatter.getMonth(timeObj)
                        val day = DateFormatter.getDay(timeObj)
                        val hour = DateUtils.getHour(timeObj)
                        val minute = DateUtils.getMinute(timeObj)
                        val second = DateUtils.getSecond(timeObj)
                        // The false flag marks a live reading. The date parts are the same ones
                        // the history branch derives.
                        BOBean(
                            model.bleMac,
                            model.bloodOxygen,
                            false,
                            timeObj,
                            year,
                            month,
                            week,
                            day,
                            hour,
                            minute,
                            second
                        ).save()
                        AppLogger.log("saveCurrBO  bo  " + model.bloodOxygen)
                        // The update event is posted only after a new live row has been saved,
                        // once per saved record.
                        StringUtils.postEvent("UPDATE_TYPE_BO", EventBus.getDefault())
                    } else {
                        // This path covers a repeat of the newest value. The reading is not
                        // stored.
                        AppLogger.log("當前血氧無效數據")
                    }
                }
            }
        }
    }

    /**
     * Save blood pressure (BP) records from BLE data package
     *
     * @param bleBPS list of blood pressure records
     */
    @JvmStatic
    fun saveBloodPressure(bleBPS: List<BloodPressureRecord>) {
        // Follows the same two-branch pattern as saveBloodOxygen, using systolic and diastolic
        // values from ecgSBP and ecgDBP.
        for (model in bleBPS) {
            // Every later date part and the duplicate query depend on this parsed time.
            val timeObj = DateFormatter.parseDate(model.time, "yyyy-MM-dd HH:mm:ss")
            if (model.history) {
                // Hour, minute and second are not derived here, because BPBean takes only year,
                // month, week and day alongside the Date.
                val year = DateUtils.getYear(timeObj)
                val month = DateUtils.getMonth(timeObj)
                val day = DateUtils.getDay(timeObj)
                val week = DateUtils.getWeek(timeObj)
                // A history duplicate is matched on MAC, both pressures and the exact parsed Date.
                val existing = BPBean().query(
                    BloodPressureRecordQueryAlt(
                        model.bleMac,
                        model.ecgSBP,
                        model.ecgDBP,
                        timeObj!!
                    )
                )
                // Only an unmatched history reading is inserted, and no event follows.
                if (existing.isEmpty()) {
                    BPBean(
                        model.bleMac,
                        model.ecgSBP,
                        model.ecgDBP,
                        true,
                        timeObj,
                        year,
                        month,
                        week,
                        day
                    ).save()
                    AppLogger.log(" 历史血压保存  ")
                } else {
                    AppLogger.log(" 历史血压数据重复  ")
                }
            } else {
                // The newest stored reading for the MAC comes via NonHistoryQueryByMac, sorted by
                // date in descending order.
                val list = BPBean().querySorted(
                    "date",
                    Sort.DESCENDING,
                    NonHistoryQueryByMac(model.bleMac)
                )
                // Both pressures must be positive. A reading with either value at 0 is ignored
                // silently.
                if (model.ecgSBP > 0 && model.ecgDBP > 0) {
                    // A change in either value is enough to save. With 120/80 stored, an incoming
                    // 120/82 is saved, while 120/80 is logged as a repeat.
                    if (list.isEmpty() || list.first().sbp != model.ecgSBP || list.first().dbp != model.ecgDBP) {
                        val year = DateUtils.getYear(timeObj)
                        val month = DateUtils.getMonth(timeObj)
                        val day = DateUtils.getDay(timeObj)
                        val week = DateUtils.getWeek(timeObj)
                        BPBean(
                            model.bleMac,
                            model.ecgSBP,
                            model.ecgDBP,
                            false,
                            timeObj,
                            year,
                            month,
                            week,
                            day
                        ).save()
                        AppLogger.log("saveCurrBP  hightBp  " + model.ecgSBP + "  lowBp " + model.ecgDBP)
                        // Listeners on the default EventBus receive UPDATE_TYPE_BP once per saved
                        // live reading.
                        StringUtils.postEvent("UPDATE_TYPE_BP", EventBus.getDefault())
                    } else {
                        AppLogger.log("當前血壓力無效數據")
                    }
                }
            }
        }
    }

    /**
     * Save body temperature records from BLE data package
     *
     * @param bleTempS list of body temperature records
     */
    @JvmStatic
    fun saveBodyTemperature(bleTempS: List<TemperatureRecord>) {
        // Temperature uses two different Realm queries: TempDuplicateQuery for history and
        // TempHistoryQuery for live readings. Both are built from the MAC, the time down to the
        // second and the temperature.
        for (model in bleTempS) {
            val timeObj = DateFormatter.parseDate(model.time, "yyyy-MM-dd HH:mm:ss")
            if (model.history) {
                val year = DateUtils.getYear(timeObj)
                val month = DateUtils.getMonth(timeObj)
                val day = DateUtils.getDay(timeObj)
                val hour = DateUtils.getHour(timeObj)
                val minute = DateUtils.getMinute(timeObj)
                val second = DateUtils.getSecond(timeObj)
                val week = DateUtils.getWeek(timeObj)
                // The result is sorted by date, but only whether it is empty matters here.
                val duplicates = TempBean().querySorted(
                    "date",
                    Sort.DESCENDING,
                    TempDuplicateQuery(
                        model.bleMac,
                        year,
                        month,
                        day,
                        hour,
                        minute,
                        second,
                        model.temp
                    )
                )
                // The duplicate test runs before the positive-value test, so a stored match is
                // logged even for a reading that would not have been saved.
                if (duplicates.isEmpty()) {
                    // A history temperature of zero or below is dropped without a log entry.
                    if (model.temp > 0) {
                        TempBean(
                            model.bleMac,
                            model.temp,
                            true,
                            timeObj,
                            year,
                            month,
                            week,
                            day,
                            hour.toLong(),
                            minute.toLong(),
                            second
                        ).save()
                    }
                } else {
                    AppLogger.log("體溫重複數據")
                }
            } else {
                // Same derivation as above, mixing the DateUtils and DateFormatter names for one
                // class.
                val week = DateUtils.getWeek(timeObj)
                val year = DateFormatter.getYear(timeObj)
                val month = DateFormatter.getMonth(timeObj)
                val day = DateFormatter.getDay(timeObj)
                val hour = DateUtils.getHour(timeObj)
                val minute = DateUtils.getMinute(timeObj)
                val second = DateUtils.getSecond(timeObj)
                val dup = TempBean().query(
                    TempHistoryQuery(
                        model.bleMac,
                        year,
                        month,
                        day,
                        hour,
                        minute,
                        second,
                        model.temp
                    )
                )
                if (model.temp > 0) {
                    // A row is written when the query matched nothing, or when the first match
                    // holds a different temperature.
                    if (dup.isEmpty() || dup.first().temp != model.temp) {
                        TempBean(
                            model.bleMac,
                            model.temp,
                            false,
                            timeObj,
                            year,
                            month,
                            week,
                            day,
                            hour.toLong(),
                            minute.toLong(),
                            second
                        ).save()
                        AppLogger.log("saveCurrTemp  temp  " + model.temp)
                        // Only live temperature saves post UPDATE_TYPE_TEMP; the history branch
                        // never posts it.
                        StringUtils.postEvent("UPDATE_TYPE_TEMP", EventBus.getDefault())
                    } else {
                        AppLogger.log("當前體溫重複數據")
                    }
                }
            }
        }
    }

    /**
     * Save sleep records from BLE data package parsing result
     *
     * @param bleSleeps list of sleep records
     */
    @JvmStatic
    fun saveSleepRecords(bleSleeps: List<SleepRecord>) {
        // Same summary-then-details flow as saveSleep2503, but the subsection rows come from the
        // FitCloudSleep table.
        for (model in bleSleeps) {
            ColorThemes.DEFAULT_FLAG.saveSleepSummary(
                model.bleMac,
                model.dateYear,
                model.dateMonth,
                model.dateDay,
                model.dateWeek,
                model.light,
                model.deep,
                model.sober
            )
            // As in the other sleep methods, the query filters by date and Subsection only, with
            // no MAC condition.
            val subsection = DBHelper.getInstance(OSportApplciation.getContext())
                .fitCloudSleepDao.queryBuilder()
                .where(FitCloudSleepDao.Properties.DateYear.eq(model.dateYear))
                .where(FitCloudSleepDao.Properties.DateMonth.eq(model.dateMonth))
                .where(FitCloudSleepDao.Properties.DateDay.eq(model.dateDay))
                .where(FitCloudSleepDao.Properties.Subsection.eq(true))
                .build()
                .list()

            for (sleep in subsection) {
                val dayStr = "${sleep.dateYear}-${sleep.dateMonth}-${sleep.dateDay}"
                val timeStr = "${sleep.dateHour}:${sleep.dateMin}"
                DateFormatter.parseDate("$dayStr $timeStr", "yyyy-MM-dd HH:mm")

                val endCount = 0
                // minutes since midnight; late evening times count back from midnight
                var tempCount = sleep.dateHour * 60 + sleep.dateMin - endCount
                if (tempCount > 24 * 50) {
                    tempCount = 1440 - tempCount
                }

                // The stage value comes from model.sleepMode. The per-row count is the only
                // argument taken from the subsection row.
                ColorThemes.DEFAULT_FLAG.saveSleepDetail(
                    model.bleMac,
                    model.dateYear,
                    model.dateMonth,
                    model.dateDay,
                    model.dateHour,
                    model.dateMin,
                    model.sleepMode,
                    tempCount
                )
            }
        }
    }

    /**
     * Save sleep records (generic type) from data package parsing
     *
     * @param sleep list of sleep entries
     */
    @JvmStatic
    fun saveSleep(sleep: List<SleepEntry>) {
        // Generic sleep entries carry no sober figure, so the summary receives 0 in that slot.
        for (model in sleep) {
            // light and deep are converted with toInt before storing. If they are floating values,
            // the fraction is dropped, so 95.7 becomes 95.
            ColorThemes.DEFAULT_FLAG.saveSleepSummary(
                model.bleMac,
                model.dateYear,
                model.dateMonth,
                model.dateDay,
                model.dateWeek,
                model.light.toInt(),
                model.deep.toInt(),
                0
            )
            val subsection = DBHelper.getInstance(OSportApplciation.getContext())
                .sleepDao.queryBuilder()
                .where(SleepDao.Properties.DateYear.eq(model.dateYear))
                .where(SleepDao.Properties.DateMonth.eq(model.dateMonth))
                .where(SleepDao.Properties.DateDay.eq(model.dateDay))
                .where(SleepDao.Properties.Subsection.eq(true))
                .build()
                .list()

            // This loop variable shadows the method parameter sleep, so inside the loop sleep
            // means the subsection row from SleepDao and no longer the input list.
            for (sleep in subsection) {
                val day = "${sleep.dateYear}-${sleep.dateMonth}-${sleep.dateDay}"
                val time = "${sleep.dateHour}:${sleep.dateMin}"
                DateFormatter.parseDate("$day $time", "yyyy-MM-dd HH:mm")

                val endCount = 0
                // minutes since midnight; late evening times count back from midnight
                var tempCount = sleep.dateHour * 60 + sleep.dateMin - endCount
                // Times after 20:00 fold back from midnight. 21:00 gives 1260, which becomes 180.
                if (tempCount > 24 * 50) {
                    tempCount = 1440 - tempCount
                }

                // This entry type names its stage field mode.
                ColorThemes.DEFAULT_FLAG.saveSleepDetail(
                    model.bleMac,
                    model.dateYear,
                    model.dateMonth,
                    model.dateDay,
                    model.dateHour,
                    model.dateMin,
                    model.mode,
                    tempCount
                )
            }
        }
    }

    /**
     * Save ZHECG (Zhecg) custom sleep entries
     *
     * @param zhecgSleep list of ZHECG sleep model entries
     */
    @JvmStatic
    fun saveZhecgSleep(zhecgSleep: List<ZhecgSleep>) {
        // ZHECG summaries follow the same flow, with the subsection rows read from the ZHECGSleep
        // table.
        for (model in zhecgSleep) {
            ColorThemes.DEFAULT_FLAG.saveSleepSummary(
                model.bleMac,
                model.dateYear,
                model.dateMonth,
                model.dateDay,
                model.dateWeek,
                model.light,
                model.deep,
                model.sober
            )

            val subsection = DBHelper.getInstance(OSportApplciation.getContext())
                .zhecgSleepDao.queryBuilder()
                .where(ZHECGSleepDao.Properties.DateYear.eq(model.dateYear))
                .where(ZHECGSleepDao.Properties.DateMonth.eq(model.dateMonth))
                .where(ZHECGSleepDao.Properties.DateDay.eq(model.dateDay))
                .where(ZHECGSleepDao.Properties.Subsection.eq(true))
                .build()
                .list()

            for (sleep in subsection) {
                val day = "${sleep.dateYear}-${sleep.dateMonth}-${sleep.dateDay}"
                DateFormatter.parseDate("$day ${sleep.dateHour}:${sleep.dateMin}", "yyyy-MM-dd HH:mm")

                val endCount = 0
                // minutes since midnight; late evening times count back from midnight
                var tempCount = sleep.dateHour * 60 + sleep.dateMin - endCount
                if (tempCount > 24 * 50) {
                    tempCount = 1440 - tempCount
                }

                // The stage comes from model.sleepModel, the field name this type uses.
                ColorThemes.DEFAULT_FLAG.saveSleepDetail(
                    model.bleMac,
                    model.dateYear,
                    model.dateMonth,
                    model.dateDay,
                    model.dateHour,
                    model.dateMin,
                    model.sleepModel,
                    tempCount
                )
            }
        }
    }

    /**
     * Save FitC heart rate entries
     *
     * @param fitcHR list of FitC heart rate records
     */
    @JvmStatic
    fun saveFitcHeartRate(fitcHR: List<FitcHeartRate>) {
        // Same split as saveHeartRateHistory: history readings go to the hourly store, and the
        // others become Realm beans at midnight of their day.
        for (model in fitcHR) {
            // A heartRate of zero or below is ignored in both branches.
            if (model.heartRate > 0) {
                if (model.history) {
                    ColorThemes.DEFAULT_FLAG.saveHourlyHeartRate(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.dateHour,
                        0,
                        0,
                        model.heartRate
                    )
                } else {
                    val dayStr = "${model.dateYear}-${model.dateMonth}-${model.dateDay} 0:0:0"
                    // The explicit Date? type lets the bean take whatever parseDate returns, null
                    // included.
                    val parsedDay: Date? = DateFormatter.parseDate(dayStr, "yyyy-MM-dd HH:mm:ss")

                    HeartRateBean(
                        model.bleMac,
                        model.heartRate,
                        false,
                        parsedDay,
                        model.dateYear,
                        model.dateMonth,
                        model.dateWeek,
                        model.dateDay,
                        0,
                        0,
                        0
                    ).save()
                }
            }
        }
    }

    /**
     * Save GPS sport records
     *
     * @param bleGpsSport list of GPS sport records
     */
    @JvmStatic
    fun saveGpsSports(bleGpsSport: List<GpsSportRecord>) {
        // One greenDAO lookup on BleGPS by GpsIndex equal to the record id runs per record. Each
        // record is then saved as a sport session.
        for (model in bleGpsSport) {
            val gpsList = DBHelper.getInstance(OSportApplciation.getContext())
                .bleGpsDao.queryBuilder()
                .where(BleGPSDao.Properties.GpsIndex.eq(model.id))
                .build()
                .list()

            if (gpsList.isEmpty()) {
                // no existing GPS record
            }
            val sportMode = model.mode.toInt()
            // Scales the raw duration by 1/1000, so 1500 becomes 1.5.
            val durationSec = model.duration.toFloat() / 1000f
            // Distance is scaled the same way, so 2500 becomes 2.5. saveSportRecords, by contrast,
            // passes distance unscaled.
            val distanceKm = model.distance.toFloat() / 1000f

            // This is the only saveSport call here that fills the pace, speed, steps, cadence and
            // stride slots. The four nulls and the trailing 2 follow them, with startTime passed
            // as a Long.
            ColorThemes.DEFAULT_FLAG.saveSport(
                model.bleMac,
                model.dateYear,
                model.dateMonth,
                model.dateDay,
                model.hour,
                model.minute,
                model.second,
                model.mode,
                model.startTime.toLong(),
                model.sportStep,
                durationSec,
                distanceKm,
                model.maxHeart,
                model.minHeart,
                model.avgHeart,
                model.calories,
                model.pace,
                model.speed,
                model.steps,
                model.cadence,
                model.stride,
                null,
                null,
                null,
                null,
                2
            )
        }
    }

    /**
     * Save generic heart rate records
     *
     * @param bleHR list of heart rate records
     */
    @JvmStatic
    fun saveHeartRateRecords(bleHR: List<HeartRateRecord>) {
        // Same two-way split as the FitC and 2503 heart-rate methods: hourly store for history,
        // midnight-of-day bean otherwise.
        for (model in bleHR) {
            if (model.heartRate > 0) {
                // With history true, the hour comes from dateHour. Otherwise the time fields are
                // stored as zero.
                if (model.history) {
                    ColorThemes.DEFAULT_FLAG.saveHourlyHeartRate(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.dateHour,
                        0,
                        0,
                        model.heartRate
                    )
                } else {
                    val dayStr = "${model.dateYear}-${model.dateMonth}-${model.dateDay} 0:0:0"
                    val parsedDay = DateFormatter.parseDate(dayStr, "yyyy-MM-dd HH:mm:ss")

                    HeartRateBean(
                        model.bleMac,
                        model.heartRate,
                        false,
                        parsedDay,
                        model.dateYear,
                        model.dateMonth,
                        model.dateWeek,
                        model.dateDay,
                        0,
                        0,
                        0
                    ).save()
                }
            }
        }
    }

    /**
     * Save sleep records together with their subsections from the BLE sleep DAO
     *
     * @param bleSleeps list of sleep records
     */
    @JvmStatic
    fun saveSleepSessions(bleSleeps: List<SleepRecord>) {
        // Same summary-then-details flow, with the subsection rows read from the BLESleep table
        // for the record's date.
        for (model in bleSleeps) {
            ColorThemes.DEFAULT_FLAG.saveSleepSummary(
                model.bleMac,
                model.dateYear,
                model.dateMonth,
                model.dateDay,
                model.dateWeek,
                model.light,
                model.deep,
                model.sober
            )

            // All conditions are ANDed, so only the rows flagged as subsections for that exact
            // year, month and day are replayed.
            val data = DBHelper.getInstance(OSportApplciation.getContext())
                .bleSleepDao.queryBuilder()
                .where(BLESleepDao.Properties.DateYear.eq(model.dateYear))
                .where(BLESleepDao.Properties.DateMonth.eq(model.dateMonth))
                .where(BLESleepDao.Properties.DateDay.eq(model.dateDay))
                .where(BLESleepDao.Properties.Subsection.eq(true))
                .build()
                .list()

            for (sleep in data) {
                val day = "${sleep.dateYear}-${sleep.dateMonth}-${sleep.dateDay}"
                DateFormatter.parseDate("$day ${sleep.dateHour}:${sleep.dateMin}", "yyyy-MM-dd HH:mm")
                val endCount = 0

                // minutes since midnight; late evening times count back from midnight
                var tempCount = sleep.dateHour * 60 + sleep.dateMin - endCount
                // Evening times past 20:00 are counted back from midnight. 23:00 gives 1380, which
                // becomes 60.
                if (tempCount > 24 * 50) {
                    tempCount = 1440 - tempCount
                }

                ColorThemes.DEFAULT_FLAG.saveSleepDetail(
                    model.bleMac,
                    model.dateYear,
                    model.dateMonth,
                    model.dateDay,
                    model.dateHour,
                    model.dateMin,
                    model.sleepMode,
                    tempCount
                )
            }
        }
    }

    /**
     * Save sport session summary records
     *
     * @param bleSport list of sport session records
     */
    @JvmStatic
    fun saveSportRecords(bleSport: List<SportRecord>) {
        // Each session is saved as given, with no positive-value filter and no duplicate check.
        // The second slot is 0 because the record has only a start hour and minute.
        for (model in bleSport) {
            // duration becomes a Long and distance a Float without scaling. The three heart-rate
            // slots are 0, and the remaining optional slots are null.
            ColorThemes.DEFAULT_FLAG.saveSport(
                model.bleMac,
                model.dateYear,
                model.dateMonth,
                model.dateDay,
                model.startHour,
                model.startMin,
                0,
                model.mode,
                model.duration.toLong(),
                model.step,
                model.distance.toFloat(),
                model.calories,
                0,
                0,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                2
            )
        }
    }

    /**
     * Save basic BLE step data
     *
     * @param bleStep list of step records
     */
    @JvmStatic
    fun saveBleSteps(bleStep: List<StepRecord>) {
        // Uses the history flag to choose between hourly and daily storage, as saveStep2503 does.
        for (model in bleStep) {
            // Zero or negative step counts write nothing.
            if (model.steps > 0) {
                if (model.history) {
                    ColorThemes.DEFAULT_FLAG.saveHourlyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.dateHour,
                        model.steps,
                        model.distance,
                        model.calorie
                    )
                } else {
                    // Non-history records land in the daily store with no hour.
                    ColorThemes.DEFAULT_FLAG.saveDailyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.steps,
                        model.distance,
                        model.calorie
                    )
                }
            }
        }
    }

    /**
     * Save real-time ZH heart rate entries into database
     *
     * @param zhHR list of ZH heart rate real-time entries
     */
    @JvmStatic
    fun saveZhHeartRates(zhHR: List<ZhHeartRate>) {
        // Every positive value is stored as a Realm bean dated to midnight. The bpm value is read
        // from the field recent.
        for (model in zhHR) {
            // A recent value of zero or below is skipped.
            if (model.recent > 0) {
                val dayStr = "${model.dateYear}-${model.dateMonth}-${model.dateDay} 0:0:0"
                val parsedDay = DateFormatter.parseDate(dayStr, "yyyy-MM-dd HH:mm:ss")
                HeartRateBean(
                    model.bleMac,
                    model.recent,
                    false,
                    parsedDay,
                    model.dateYear,
                    model.dateMonth,
                    model.dateWeek,
                    model.dateDay,
                    0,
                    0,
                    0
                ).save()
            }
        }
    }

    /**
     * Save custom Fit sport
     *
     * @param fitcSport list of custom Fit sport entries
     */
    @JvmStatic
    fun saveFitcSports(fitcSport: List<FitcSport>) {
        // Sport time of day comes from parsing the record's full time string, while the date parts
        // come from the record's own fields.
        for (model in fitcSport) {
            val timeObj = DateFormatter.parseDate(model.time, "yyyy-MM-dd HH:mm:ss")
            val mode: Int? = model.mode
            // sportType is assigned exactly once on every path, which lets it be a val declared
            // before the branches.
            val sportType: Int
            // The mapping is 13 to 1, 5 to 2, 9 to 3, 17 to 4, 1 to 6 and 25 to 7. Any other
            // value, including null, falls to 1, so a mode of 9 yields 3 and a mode of 40 yields
            // 1.
            if (mode == 13) {
                sportType = 1
            } else {
                if (mode == 5) {
                    sportType = 2
                } else if (mode == 9) {
                    sportType = 3
                } else if (mode == 17) {
                    sportType = 4
                } else if (mode == 1) {
                    sportType = 6
                } else if (mode == 25) {
                    sportType = 7
                } else {
                    sportType = 1
                }
            }

            // Hour, minute and second come from the parsed time. Two slots get -1 and the next
            // gets model.heartRate, while the raw mode is still passed alongside the mapped
            // sportType.
            ColorThemes.DEFAULT_FLAG.saveSport(
                model.bleMac,
                model.dateYear,
                model.dateMonth,
                model.dateDay,
                DateFormatter.getHour(timeObj),
                DateFormatter.getMinute(timeObj),
                DateFormatter.getSecond(timeObj),
                model.mode,
                model.duration.toLong(),
                sportType,
                model.distance.toFloat(),
                model.calories,
                -1,
                -1,
                model.heartRate,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                2
            )
        }
    }

    /**
     * Save FitC step entries
     *
     * @param fitcStep list of FitC step entries
     */
    @JvmStatic
    fun saveFitcSteps(fitcStep: List<FitcStep>) {
        // FitC steps use the same history-based routing as saveBleSteps.
        for (model in fitcStep) {
            // A zero step count is dropped before routing.
            if (model.steps > 0) {
                if (model.history) {
                    ColorThemes.DEFAULT_FLAG.saveHourlyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.dateHour,
                        model.steps,
                        model.distance,
                        model.calorie
                    )
                } else {
                    // The daily store receives the date parts and measures but no hour.
                    ColorThemes.DEFAULT_FLAG.saveDailyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.steps,
                        model.distance,
                        model.calorie
                    )
                }
            }
        }
    }

    /**
     * Save sport 2503 data
     *
     * @param sport2503 list of Sport2503 records
     */
    @JvmStatic
    fun saveSport2503(sport2503: List<Sport2503Record>) {
        // Each 2503 sport record is saved without filtering or duplicate checks. Its time of day
        // is taken from the datetime field.
        for (model in sport2503) {
            // The sport type is logged for every record before it is saved.
            AppLogger.log("类型可能有问题  " + model.sportType)
            // datetime must hold at least three colon-separated integers. "07:05:30" yields hour
            // 7, minute 5 and second 30, while fewer parts throw IndexOutOfBoundsException and
            // non-digits throw NumberFormatException, ending the loop.
            val parts = model.datetime.split(":")
            val hour = parts[0].toInt()
            val minute = parts[1].toInt()
            val second = parts[2].toInt()

            // The date fields here are spelled dateyear, datemonth and dateday. The type, time,
            // step, distance and calorie values are converted to the Int, Long, Int, Float and
            // Float the call expects, with -1 in all three heart-rate slots.
            ColorThemes.DEFAULT_FLAG.saveSport(
                model.bleMac,
                model.dateyear,
                model.datemonth,
                model.dateday,
                hour,
                minute,
                second,
                model.sportType.toInt(),
                model.time.toLong(),
                model.step.toInt(),
                model.distance.toFloat(),
                model.calorie.toFloat(),
                -1,
                -1,
                -1,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                2
            )
        }
    }

    /**
     * Save ZH step records
     *
     * @param zhStep list of ZH step records
     */
    @JvmStatic
    fun saveZhSteps(zhStep: List<ZhStep>) {
        // ZH steps follow the same pattern: zero counts are skipped, history goes to the hourly
        // store and the rest to the daily store.
        for (model in zhStep) {
            if (model.steps > 0) {
                if (model.history) {
                    ColorThemes.DEFAULT_FLAG.saveHourlyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.dateHour,
                        model.steps,
                        model.distance,
                        model.calorie
                    )
                } else {
                    // A non-history ZH record is stored as a daily total with no hour argument.
                    ColorThemes.DEFAULT_FLAG.saveDailyStep(
                        model.bleMac,
                        model.dateWeek,
                        model.dateYear,
                        model.dateMonth,
                        model.dateDay,
                        model.steps,
                        model.distance,
                        model.calorie
                    )
                }
            }
        }
    }

}
