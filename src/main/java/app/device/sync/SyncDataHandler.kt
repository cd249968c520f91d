/*
 * Turns raw records synced from the wristband into stored health data. apply picks a
 * SyncDataParser method by dataType and passes the parsed list to a private analysis method. Most
 * methods write through AlarmStore, but blood pressure is saved as BPBean rows after a Realm
 * duplicate check. Steps are merged per hour, sleep becomes per-segment entries plus a daily
 * summary, and sport sessions are aggregated and filtered before saving. Respiratory rate and ECG
 * data are only logged. Nothing is carried between calls, so step merging happens only within one
 * record.
 */
package app.device.sync

import app.util.DateUtils as DateFormatter
import app.device.sync.DeviceManager as AppDeviceHolder
import app.device.sync.DialState as AppContext
import app.common.util.AvatarRenderer
import app.event.MessageEvent
import app.support.text.StringUtils
import app.util.AppLogger
import app.util.DateUtils
import com.htsmart.wristband2.bean.SyncDataRaw
import com.htsmart.wristband2.bean.data.BloodPressureData
import com.htsmart.wristband2.bean.data.HeartRateData
import com.htsmart.wristband2.bean.data.OxygenData
import com.htsmart.wristband2.bean.data.SleepData
import com.htsmart.wristband2.bean.data.SportData
import com.htsmart.wristband2.bean.data.StepData
import com.htsmart.wristband2.bean.data.TemperatureData
import com.htsmart.wristband2.packet.SleepCalculateHelper
import com.htsmart.wristband2.packet.SyncDataParser
import com.dradanor.orunningplus.bean.BPBean
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save
import io.reactivex.functions.Function
import io.realm.RealmQuery
import java.util.Date

/**
 * Used as an RxJava Function, for example in a map step; it always outputs a completed
 * Completable, not the parsed data.
 */
class SyncDataHandler(syncManager: AppContext) : Function<Any, Any> {
    val syncManager: AppContext

    init {
        this@SyncDataHandler.syncManager = syncManager
    }

    /**
     * The input is cast to SyncDataRaw, so any other type throws ClassCastException into the
     * stream. Data types not listed in the when are ignored without logging.
     */
    @Throws(Exception::class)
    override fun apply(data: Any): Any {
        val syncDataRaw: SyncDataRaw = data as SyncDataRaw
        when (syncDataRaw.dataType) {
            1 -> {
                // The update notice is posted before parsing, so it is sent even when the parser
                // returns null.
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("update_notifi"))
                val stepDatas = SyncDataParser.parserStepData(syncDataRaw.datas, syncDataRaw.config)
                // 按小时合并步数数据
                val hourMap = HashMap<String, StepData>()
                if (stepDatas != null) {
                    for (stepData in stepDatas) {
                        // Records are grouped by local hour: 10:05 and 10:40 on the same day share
                        // one key ending in 10, while 11:00 starts a new bucket.
                        val hourKey = DateUtils.format(Date(stepData.timeStamp), "yyyy-MM-dd HH")
                        val existing = hourMap[hourKey]
                        if (existing != null) {
                            // The first record of an hour becomes the bucket and later ones add
                            // into it, so the bucket keeps the first timestamp. For example, 120
                            // steps at 10:05 plus 80 at 10:40 give 200 steps dated 10:05.
                            existing.step = stepData.step + existing.step
                            existing.distance = stepData.distance + existing.distance
                            existing.calories = stepData.calories + existing.calories
                        } else {
                            hourMap[hourKey] = stepData
                        }
                        for (hourData in ArrayList(hourMap.values)) {
                            AppLogger.log(
                                "历史步数 返回  " + hourData.timeStamp + " " + hourData.step + " " +
                                        hourData.distance + " " + hourData.calories
                            )
                            AlarmStore.saveStepData(
                                Date(hourData.timeStamp),
                                hourData.step,
                                hourData.distance,
                                hourData.calories
                            )
                        }
                    }
                }
            }
            2 -> {
                AppLogger.log("\$------------------TYPE_SLEEP")
                // Sleep parsing uses the wristband manager's current config, not the config
                // carried in the record; when that config is null, the sleep data is dropped.
                val config = AppContext.getWristbandManager().wristbandConfig
                if (config != null) {
                    val sleepDatas = SyncDataParser.parserSleepData(syncDataRaw.datas, config)
                    analysisSleep(sleepDatas)
                }
            }
            16 -> {
                val sports = SyncDataParser.parserSportData(syncDataRaw.datas, syncDataRaw.config)
                analysisSport(sports)
            }
            3 -> {
                val heartRateDatas1 = SyncDataParser.parserHeartRateData(syncDataRaw.datas)
                analysisHeart(heartRateDatas1)
            }
            5 -> {
                val bpDatas = SyncDataParser.parserBloodPressureData(syncDataRaw.datas)
                StringUtils.logList("血壓", bpDatas, AppLogger.Companion)
                analysisBP(bpDatas)
            }
            4 -> {
                val oxygenDatas = SyncDataParser.parserOxygenData(syncDataRaw.datas)
                StringUtils.logList("血氧", oxygenDatas, AppLogger.Companion)
                analysisBLood(oxygenDatas)
            }
            17 -> {
                val temperatureDatas = SyncDataParser.parserTemperatureData(syncDataRaw.datas)
                StringUtils.logList(" 体温返回  ", temperatureDatas, AppLogger.Companion)
                analysisTemper(temperatureDatas)
            }
            -1 -> {
                val totalData = SyncDataParser.parserTotalData(syncDataRaw.datas)
                AppLogger.log(
                    "当前首页数据    " + totalData.step + "  " + totalData.distance + "   " + totalData.calorie
                )
                // Totals are saved under the current date, not a device timestamp. Distance and
                // calorie are divided by 1000, so 5230 becomes 5.23, and the current heart rate is
                // stored separately.
                AlarmStore.saveTodayTotal(
                    Date(),
                    totalData.step,
                    totalData.distance / 1000f,
                    totalData.calorie / 1000f
                )
                AlarmStore.saveCurrentHeartRate(totalData.heartRate)
            }
            6 -> {
                // Respiratory rate (type 6) and ECG (type 7) results are parsed and logged here,
                // never stored.
                val respiratoryRateDatas =
                    SyncDataParser.parserRespiratoryRateData(syncDataRaw.datas)
                AppLogger.log("$respiratoryRateDatas")
            }
            7 -> {
                val ecgData = SyncDataParser.parserEcgData(syncDataRaw.datas)
                AppLogger.log("$ecgData")
            }
        }
        // Every branch returns the same completed Completable, so callers cannot tell which branch
        // ran or whether anything was saved.
        return io.reactivex.Completable.complete()
    }

    /**
     * Writes each sleep record three ways: one entry per raw segment with its own length, one
     * entry per segment timed by the gap to the next start, and one daily summary. Null input does
     * nothing.
     */
    private fun analysisSleep(sleepDatas: List<SleepData>?) {
        if (sleepDatas == null) {
            return
        }
        for (sleepData in sleepDatas) {
            val items = sleepData.items
            val durations = SleepCalculateHelper.calculateDuration(items)
            // The helper's three values are divided by 60 with integer division. They are used in
            // the daily summary only when the segments contain no light sleep.
            var deepTime = durations[0] / 60
            var lightTime = durations[1] / 60
            var soberTime = durations[2] / 60
            val sleepDate = DateUtils.getSleepDate(Date(sleepData.timeStamp))
            AppLogger.log(
                "analysisSleep: save sleep: sleepdate $sleepDate lightTime $lightTime deepTime $deepTime soberTime $soberTime"
            )
            AppLogger.log(
                "analysisSleep: fitcloud sleep data: date " + Date(sleepData.timeStamp) + ", lightTime " + lightTime +
                        ", deepTime " + deepTime + ", soberTime " + soberTime + ", size " + items.size
            )
            // Every segment is re-dated onto sleepDay, the day getSleepDate picks for the record,
            // keeping only its clock time.
            val sleepDay = DateUtils.format(sleepDate, "yyyy-MM-dd")
            var totalDeepTime = 0
            var totalLightTime = 0
            var totalSoberTime = 0
            // 睡眠模式: 2 深睡, 1 浅睡, 0 清醒
            var sleepMode = 1
            for (item in items) {
                AppLogger.log(
                    StringBuilder().append("analysisSleep sleep status ").append(item.status).append("  ")
                        .append(item.startTime).append("   ").append(item.endTime).toString()
                )
                // Length in whole minutes, truncated: 23:10:00 to 23:41:30 counts as 31.
                val subsectionTime = ((item.endTime - item.startTime) / 60000).toInt()
                AppLogger.log("analysisSleep: subsectiontime $subsectionTime")
                // Statuses 1, 2 and 3 map to modes 2, 1 and 0 and add to their totals; any other
                // status adds to no total and reuses the previous mode.
                when (item.status) {
                    1 -> {
                        totalDeepTime += subsectionTime
                        sleepMode = 2
                    }
                    2 -> {
                        totalLightTime += subsectionTime
                        sleepMode = 1
                    }
                    3 -> {
                        totalSoberTime += subsectionTime
                        sleepMode = 0
                    }
                }
                // A segment after midnight also lands on sleepDay, not the next day; if parsing
                // returns null, that entry is skipped.
                val startDate = DateUtils.parseDate(
                    sleepDay + " " + DateUtils.format(Date(item.startTime), "HH:mm:ss"),
                    "yyyy-MM-dd HH:mm:ss"
                )
                if (startDate != null) {
                    AlarmStore.saveSleepItem(startDate, sleepMode, subsectionTime)
                }
            }
            // Second pass: a segment is saved only when the next one is reached, using its own
            // date and mode and the minutes until the next start, so the final segment gets no
            // entry here.
            var lastDate: Date? = Date()
            var lastMode = 0
            var lastMinutes = 0
            for (index in 0 until items.size) {
                val baseDate = Date(items[index].startTime)
                val item = items[index]
                AppLogger.log("睡眠原始数据   $item")
                val hour = DateUtils.getHour(baseDate)
                val minute = DateUtils.getMinute(baseDate)
                var minutes = hour * 60 + minute
                // itemDate drops seconds and is never shifted past midnight, while minutes carries
                // the running shift used for gaps.
                val itemDate = DateFormatter.parse("$sleepDay $hour:$minute", "yyyy-MM-dd HH:mm")
                // 跨过零点时加一天的分钟数
                if (minutes < lastMinutes) {
                    // Example: 23:50 (1430) followed by 00:10 gives 10 < 1430, so minutes becomes
                    // 1450 and the gap is 20. lastMinutes then keeps 1450, so a following 00:30
                    // becomes 1470.
                    minutes += 1440
                }
                if (index != 0) {
                    if (lastMode == 3) {
                        lastMode = 1
                    }
                    var subTime = minutes - lastMinutes
                    // Gaps over 1200 minutes are folded to 1440 minus the gap, so 1320 becomes
                    // 120.
                    if (subTime > 1200) {
                        subTime = 1440 - subTime
                    }
                    AppLogger.log(
                        StringBuilder().append("睡眠解析数据  sleepMode ").append(lastMode).append("  date ")
                            .append(DateUtils.formatDateTime(lastDate)).append("  subTime  ").append(subTime)
                            .append(' ').toString()
                    )
                    AlarmStore.saveSleepItem(lastDate, lastMode, subTime)
                }
                lastDate = itemDate
                lastMinutes = minutes
                // Uses the same status-to-mode mapping as the first pass; lastMode starts at 0
                // before any segment.
                lastMode = when (item.status) {
                    1 -> 2
                    2 -> 1
                    3 -> 0
                    else -> lastMode
                }
            }
            // With no light sleep in the segments, the helper's light and deep minutes are saved
            // on dayDate (sleepDay at midnight), with the segment awake total if it is nonzero and
            // otherwise the helper's. In all other cases, the three segment totals are saved on
            // sleepDate.
            val dayDate = DateFormatter.parse(sleepDay, "yyyy-MM-dd")
            if (totalLightTime == 0) {
                if (totalSoberTime != 0) {
                    AlarmStore.saveSleepData(dayDate, lightTime, deepTime, totalSoberTime)
                } else {
                    AlarmStore.saveSleepData(dayDate, lightTime, deepTime, soberTime)
                }
            } else {
                AlarmStore.saveSleepData(sleepDate, totalLightTime, totalDeepTime, totalSoberTime)
            }
            AppLogger.log(
                "睡眠解析数据  sleepdate" + sleepDate + " +totalLightTime" + totalLightTime + "+totalDeepTime" +
                        totalDeepTime + "+totalSoberTime" + totalSoberTime + " +soberTime" + soberTime + "+" +
                        durations[2] / 60 + "+" + dayDate + "+" + lightTime + "+" + deepTime + "++\$ "
            )
        }
    }

    /**
     * Sums each session's items into totals and heart rate statistics, maps the device sport type,
     * and saves only sessions that pass the threshold below.
     */
    private fun analysisSport(sports: List<SportData>?) {
        if (sports == null) {
            return
        }
        for (sportData in sports) {
            val date = Date(sportData.timeStamp)
            // 手环运动类型转换为应用运动类型
            val sportType = when (sportData.sportType) {
                // Listed device codes map to app codes, for example 13 to 1 and 89 to 20; any
                // unlisted code becomes 0.
                1 -> 6
                5 -> 2
                9 -> 3
                13 -> 1
                17 -> 4
                21 -> 10
                25 -> 7
                29 -> 8
                37 -> 18
                41 -> 15
                45 -> 13
                49 -> 12
                53 -> 17
                69 -> 16
                73 -> 9
                89 -> 20
                else -> 0
            }
            val duration = sportData.duration
            val items = sportData.items
            var minHeartRate: Int
            var maxHeartRate: Int
            // Min and max start from the first item's reading, so they bound only real values; a
            // session with no items keeps 0 for min, max and average.
            if (items.size > 0) {
                minHeartRate = items.first().heartRate
                maxHeartRate = minHeartRate
            } else {
                minHeartRate = 0
                maxHeartRate = 0
            }
            val heartRates = StringBuilder()
            var heartSum = 0
            var distance = 0.0f
            var steps = 0
            var calories = 0.0f
            for (item in items) {
                steps = item.steps + steps
                calories = item.calories + calories
                distance += item.distance
                heartSum += item.heartRate
                // Each value is followed by a colon, so readings 72 and 75 give "72:75:".
                heartRates.append(item.heartRate)
                heartRates.append(":")
                if (maxHeartRate < item.heartRate) {
                    maxHeartRate = item.heartRate
                }
                if (minHeartRate > item.heartRate) {
                    minHeartRate = item.heartRate
                }
            }
            val distanceValue = distance.toDouble()
            val pace = AvatarRenderer.calculatePace(duration, distanceValue).toInt()
            // Integer average: 72, 75 and 80 sum to 227, which gives 75.
            val avgHeartRate = if (items.size > 0) heartSum / items.size else 0
            // Saved only if duration exceeds 299 and either distance is at least 0.1 with calories
            // above 0, or calories exceed 5. For example, duration 300, distance 0 and calories 6
            // is saved, while calories 3 is not.
            if (duration > 299 && distanceValue >= 0.1 && calories > 0 || duration > 299 && distance >= 0 && calories > 5) {
                AppLogger.log("保存运动 distance  $distance  ")
                AlarmStore.saveSportData(
                    date, sportType, duration, steps, distance, calories, maxHeartRate, minHeartRate, avgHeartRate,
                    null, null, null, null, null, pace, heartRates.toString(), null, null, null, 2,
                    null, null, null, null
                )
            }
        }
    }

    /**
     * Saves each oxygen reading under its own timestamp; null or empty input does nothing, and
     * this method itself does no duplicate check.
     */
    private fun analysisBLood(oxygenDatas: List<OxygenData>?) {
        if (oxygenDatas != null && oxygenDatas.size > 0) {
            for (i in oxygenDatas.indices) {
                val bloodOxygenCur = oxygenDatas[i]
                val oxygen = bloodOxygenCur.oxygen
                AlarmStore.saveBloodOxygen(oxygen, Date(bloodOxygenCur.timeStamp))
            }
        }
    }

    /**
     * Saves the body value of each reading under its timestamp; null or empty input does nothing.
     */
    private fun analysisTemper(temperatureDatas: List<TemperatureData>?) {
        if (temperatureDatas != null && temperatureDatas.size > 0) {
            for (i in temperatureDatas.indices) {
                val bloodOxygenCur = temperatureDatas[i]
                val oxygen = bloodOxygenCur.body
                AlarmStore.saveTemperature(oxygen, Date(bloodOxygenCur.timeStamp))
            }
        }
    }

    /**
     * Saves each reading as a BPBean for the current device, unless a stored record already has
     * the same MAC, systolic and diastolic values on the same day.
     */
    private fun analysisBP(temperatureDatas: List<BloodPressureData>?) {
        if (temperatureDatas != null && temperatureDatas.size > 0) {
            for (i in temperatureDatas.indices) {
                val bloodOxygenCur = temperatureDatas[i]
                val sbp = bloodOxygenCur.sbp
                val dbp = bloodOxygenCur.dbp
                val date = Date(bloodOxygenCur.timeStamp)
                val year = DateUtils.getYear(date)
                val month = DateUtils.getMonth(date)
                val week = DateUtils.getWeek(date)
                val day = DateUtils.getDay(date)
                // The MAC is read from DeviceManager for each reading, so rows are tied to the
                // device that is current at save time.
                val currentMac = AppDeviceHolder.getInstance().currentMac

                // Because only year, month and day are compared, two 120/80 readings on one day
                // count as one even at different times.
                if (BPBean().query(BloodPressureRecordQuery(currentMac, sbp, dbp, date)).isEmpty()) {
                    BPBean(currentMac, sbp, dbp, true, date, year, month, day, week).save()
                    AppLogger.log(" 历史血压保存  ")
                } else {
                    AppLogger.log(" 历史血压数据重复  ")
                }
            }
        }
    }

    /**
     * Filter for the duplicate check in analysisBP. Values are boxed before equalTo, and a null
     * time is passed as is to the StringUtils date helpers.
     */
    class BloodPressureRecordQuery(
        val macAddress: String,
        val sbp: Int,
        val dbp: Int,
        val time: Date?
    ) : (RealmQuery<*>) -> Unit {
        override fun invoke(query: RealmQuery<*>) {
            query.equalTo("macAddress", macAddress)
            query.equalTo("sbp", Integer.valueOf(sbp))
            query.equalTo("dbp", Integer.valueOf(dbp))
            StringUtils.addYearCondition(time, query, "year")
            StringUtils.addMonthCondition(time, query, "month")
            StringUtils.addDayCondition(time, query, "day")
            query.equalTo("isHistory", true)
        }
    }

    /**
     * Saves each heart rate with its timestamp; null input does nothing.
     */
    private fun analysisHeart(heartRateDatas: List<HeartRateData>?) {
        if (heartRateDatas == null) {
            return
        }
        for (heartRateData in heartRateDatas) {
            val heart = heartRateData.heartRate
            val timeStamp = heartRateData.timeStamp
            AlarmStore.saveHeartRate(heart, Date(timeStamp))
        }
    }
}
