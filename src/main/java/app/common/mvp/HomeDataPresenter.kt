/*
 * Builds the home-screen "today" summary for the wearable: most load methods read one day's
 * records for a single measure from Realm and push them to the attached TodayView. The record
 * lists are reduced to a newest-record-plus-extremes list. loadTemperature instead gathers every
 * measure at once and lays them out according to the stored display mode. The view is held from
 * attachView until detachView, and every push is a null-safe call, so pushes made while detached
 * are skipped. Fields carry state between methods: getSleepData fills the sleep totals that
 * summary calls read afterwards, getMenstruationData fills the cycle fields, and dataItems
 * collects list rows.
 */
package app.common.mvp

import app.device.sync.AlarmStore
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.device.sync.StepQuery
import app.util.DateUtils as DateFormatter
import app.util.AppConfig
import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import app.util.SettingsStore
import app.util.ThemeColorHelper
import app.util.WeatherSync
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
import com.dradanor.orunningplus.function.womensHealth.history.MenstruationHistoryBean
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.querySorted
import io.realm.Sort
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap

/**
 * The fields below are written by the data methods and read back later, either in the same call or
 * in a following one, so their values depend on which methods ran before.
 */
class HomeDataPresenter: TodayPresenter {
    private var view: TodayView? = null
    var lastMenstruation: Date? = null
    /**
     * Read once at construction from isShowCalories; in display mode 0 it decides whether a row of
     * type 7 is added.
     */
    private val showTemperature = AppConfig.getInstance().isShowCalories()
    /**
     * All three sleep totals are written only by getSleepData, which resets them to 0 before each
     * lookup; the summary calls in loadTemperature read them after it has run.
     */
    var totalSleep = 0 //深睡时间+浅睡时间 为总睡眠时间
    var deepSleep = 0 //深度睡眠
    var lightSleep = 0 //浅睡时间
    //排卵日
    var ovulationDate: Date? = null
    //下个月预测周期开始时间
    var nextPeriodDate: Date? = null
    //上个 预测周期开始时间
    var previousPeriodDate: Date? = null
    //下次排卵日
    var nextOvulationDay: Int? = null
    //上个排卵日
    var previousOvulationDay: Int? = null
    //上个月经期
    var predictedPeriodDay: Int? = null
    // 易孕期开始日
    var fertileStartDay: Int? = null
    // 易孕期结束日
    var fertileEndDay: Int? = null

    /**
     * Taken once in init from cycleInfo.periodMenstruation; getMenstruationData uses it as the
     * step for moving a cycle date forward or back, and as the offset in its day-minus-14
     * formulas.
     */
    val periodDays: Int
    /**
     * Taken once in init from cycleInfo.period; getMenstruationData uses it as the length of a run
     * of marked days when computing fertileEndDay and menstruationDay.
     */
    val cycleDays: Int
    /**
     * The women's-health row is considered only when this is 0.
     */
    var gender: Int? = null
    /**
     * Initialised from PreferenceStore here, then replaced from SettingsStore at the start of each
     * loadTemperature call; the women's-health row needs at least one of these two flags to be
     * true.
     */
    var showWomensHealthSetting = false
    var showPregnancySetting = false
    /**
     * Rows handed to showTodayItems. Display modes 0 and 2 replace it with a new list, while modes
     * 1, 3 and 4 and loadFreshPressure append to whatever list is already held.
     */
    var dataItems = ArrayList<TodayDataItem>()
    /**
     * Runs once per instance: applies the theme, writes 0 to MENSTRUAL_CYCLE_SETTING each time a
     * presenter is created, and copies the user's cycle and gender data. Later changes to
     * cycleInfo do not reach periodDays and cycleDays, which are vals.
     */
    init {
        ThemeColorHelper.setTheme(OSportApplciation.appContext)
        PreferenceStore.putInt("MENSTRUAL_CYCLE_SETTING", 0);
        DeviceManager.getInstance().cycleInfo
        lastMenstruation = DeviceManager.getInstance().cycleInfo.lastTimeMenstruation
        gender = DeviceManager.getInstance().userInfo.gender
        showWomensHealthSetting = PreferenceStore.getBoolean("first_womens_health_setting", true)
        showPregnancySetting = PreferenceStore.getBoolean("first_pregnancy_setting", true)
        periodDays = DeviceManager.getInstance().cycleInfo.periodMenstruation
        cycleDays = DeviceManager.getInstance().cycleInfo.period
    }

    /**
     * Expects the [record, max systolic, min diastolic] layout from getBloodPressureData. On a day
     * with no readings the list is empty and nothing is shown. Nothing is shown while
     * customization_ic is true.
     */
    override fun loadBloodPressure(date: Date) {
        val data = getBloodPressureData(date)
        AppLogger.log("update BP  ${data.size}")
        if (data.isEmpty()) return
        val bpBean = data.get(0) as BPBean
        val systolicPressure = data.get(1) as Int
        val diastolicPressure = data.get(2) as Int
        if (!PreferenceStore.getBoolean("customization_ic", false)){
            view?.showBloodPressure(bpBean, systolicPressure, diastolicPressure)
        }
    }

    /**
     * Shows the day's newest temperature record with the highest and lowest temperature values
     * from getTempData. It returns early on an empty day and skips the view while customization_ic
     * is true.
     */
    override fun loadHeartRate(date: Date) {
        val data = getTempData(date)
        AppLogger.log("update temp  ${data.size}")
        if (data.isEmpty()) return
        val tempBean = data.get(0) as TempBean
        // These casts succeed only while getTempData stores TempBean.temp values as Float at
        // indices 1 and 2.
        val maxTemp = data.get(1) as Float
        val minTemp = data.get(2) as Float
        if (!PreferenceStore.getBoolean("customization_ic", false)){
            view?.showTemperature(tempBean, maxTemp, minTemp)
        }
    }

    /**
     * Main refresh for the home screen. It queries every measure for currDate up front, may sync
     * weather, derives which measures the device supports, fills the view according to
     * SettingsStore.getDisplayMode(), and finally stamps the device's syncDate. All get calls run
     * before any view call, so getSleepData has already set the sleep totals that modes 1, 3 and 4
     * pass to showStepsSummary.
     */
    override fun loadTemperature(currDate: Date) {
        SettingsStore.getWomenHealthState()
        // Refreshes both women's-health flags from SettingsStore, so the branches below use
        // current settings rather than the values read in init.
        showWomensHealthSetting = SettingsStore.isWomenHealthSettingShown()
        showPregnancySetting = SettingsStore.isPregnancySettingShown()
        AppLogger.log("初始化首页数据   currDate " + currDate + " ")
        val stepBean = getStepData(currDate)
        val hrData = getHeartRateData(currDate)
        val sleepData = getSleepData(currDate)
        val sportData = getSportData(currDate)
        val tempData = getTempData(currDate)
        val boData = getBloodOxygenData(currDate)
        val bpData = getBloodPressureData(currDate)
        val ecgData = getEcgData(currDate)
        // Also writes the cycle fields (ovulationDate, fertileEndDay and the others) as a side
        // effect; the result is an empty list when lastMenstruation is null.
        val womenData = getMenstruationData(currDate)
        val fpData = getFreshPressureData(currDate)
        val weightData = getWeightData(currDate)
        // Weather sync runs only while the BLE manager reports a connection, with the stored user
        // latitude and longitude and null as the third argument.
        if (BleDeviceManager.getInstance().isManagerConnected) {
            var userInfo = DeviceManager.getInstance().userInfo
            WeatherSync.syncWeather(userInfo.latitude,userInfo.longitude,null)
        }
        // The function flags are a bit mask: bit 3 marks temperature, bit 2 blood oxygen, bit 1
        // blood pressure and bit 13 fresh pressure. A mask of 14 (binary 1110) sets all three of
        // bits 1 to 3, while 8 sets only the temperature bit.
        val funFlag = SettingsStore.getFunctionFlags()
        // Infix shr and and bind tighter than !=, so this unparenthesised form parses the same as
        // the lines below: ((funFlag shr 3) and 1) != 0.
        var supportTemp = funFlag shr 3 and 0x01 != 0

        var supportBloodOxygen = (funFlag shr 2) and 0x01 != 0
        var supportBloodPressure = (funFlag shr 1) and 0x01 != 0
        val deviceType = DeviceManager.getInstance().deviceInfo.deviceType
        // For DEVICE_FUNDO, any stored heart-rate record for the device's BLE address marks heart
        // rate as supported in SettingsStore; the check runs only when isHeartRateHidden() is
        // false.
        if (deviceType == "DEVICE_FUNDO") {
            if(!SettingsStore.isHeartRateHidden()){
                val hrBeanList = HeartRateBean().querySorted("date", Sort.DESCENDING) {
                    equalTo("macAddress", DeviceManager.getInstance().deviceInfo.bleAddress)
                }
                if( hrBeanList.isNotEmpty()){
                    SettingsStore.setHeartRateSupported(true)
                }
            }
        }
        // Any non-empty device type other than DEVICE_OPLAYER and DEVICE_FUNDO turns blood oxygen
        // and blood pressure support on regardless of the flag bits. Those two types, and a null
        // or empty type, keep the bit values.
        if (!deviceType.isNullOrEmpty()) {
            when (deviceType) { // 根据设备类型来匹配测量数据是否支持
                "DEVICE_OPLAYER" -> {

                }
                "DEVICE_FUNDO" -> {

                }
                else -> {
                    supportBloodOxygen = true
                    supportBloodPressure = true
                }
            }
        }
        val supportFreshPressure = (funFlag shr 13) and 0x01 != 0
        // Weight support comes from the weight_mgmt_status remote config string. An empty value
        // means supported; otherwise the value is parsed with toInt and only 1 means supported, so
        // "0" or "2" turn it off.
        val supportWeight =
            OSportApplciation.firebaseRemoteConfig.getString("weight_mgmt_status").let {
                if(it.isEmpty()){
                    true
                }else{
                    it.toInt()==1
                }
            }
        // For each measure, a mode either adds a row to dataItems or calls a dedicated show
        // method, and it sets a sync state. The numeric row types and state codes are passed
        // unchanged to TodayDataItem and showSyncState.
        when (SettingsStore.getDisplayMode()) { // 首页显示模式
            0 -> {
                // Starts a fresh row list on each refresh, so rows from earlier calls do not
                // accumulate in this mode.
                dataItems = arrayListOf()
                if (sportData != null) {
                    // The sport row comes first, and only on a day with a sport record. Steps then
                    // give rows 0 and 6, plus 7 when showTemperature is set, all built from the
                    // same StepBean, which is an empty StepBean on a day without data.
                    dataItems.add(TodayDataItem(3, sportData))
                }
                dataItems.add(TodayDataItem(0, stepBean))
                dataItems.add(TodayDataItem(6, stepBean))
                if (showTemperature) {
                    dataItems.add(TodayDataItem(7, stepBean))
                }
                dataItems.add(TodayDataItem(2, sleepData))
                // The heart-rate row is added, with sync state 1 set true, only when
                // isHeartRateHidden() returns true; otherwise state 1 is set false and no row is
                // added.
                if (!SettingsStore.isHeartRateHidden()) {
                    view?.showSyncState(1, false)
                }else{
                    view?.showSyncState(1, true)
                    dataItems.add(TodayDataItem(1, hrData))
                }
                // Temperature appears when the flag bit says supported, or when stored readings
                // exist anyway. isMeasureHidden() can still suppress the row, in which case state
                // 5 is set false; when the row is added, state 5 is not touched here.
                if (supportTemp || tempData.isNotEmpty()) {
                    if (SettingsStore.isMeasureHidden()) {
                        view?.showSyncState(5, false)
                    } else {
                        dataItems.add(TodayDataItem(5, tempData))
                    }
                } else {
                    view?.showSyncState(5, false)
                }
                // Blood oxygen needs both the support flag and data for the day.
                if (supportBloodOxygen && boData.isNotEmpty()) {
                    dataItems.add(TodayDataItem(9, boData))
                } else {
                    view?.showSyncState(9, false)
                }
                // Runs after the branch above, so for DEVICE_OPLAYER the final state 9 equals
                // supportBloodOxygen even on a day without readings.
                if ("DEVICE_OPLAYER" == deviceType) {
                    view?.showSyncState(9, supportBloodOxygen)
                }
                // Blood pressure needs both support and data. isMeasureHidden() then only decides
                // whether the row is added, and no sync state is set on that path.
                if (supportBloodPressure && bpData.isNotEmpty()) {
                    if (!SettingsStore.isMeasureHidden()) {
                        dataItems.add(TodayDataItem(8, bpData))
                    }
                } else {
                    view?.showSyncState(8, false)
                }

                // Fresh pressure and weight are kept when supported or when data exists, the
                // opposite shape to the oxygen check, so a device without the flag still shows a
                // row on a day with stored records.
                if (!supportFreshPressure && fpData.isEmpty()) {
                    view?.showSyncState(16, false)
                } else {
                    dataItems.add(TodayDataItem(16, fpData))
                }


                if (!supportWeight && weightData.isEmpty()) {
                    view?.showSyncState(17, false)
                } else {
                    dataItems.add(TodayDataItem(17, weightData))
                    view?.showSyncState(17, true)
                }


                // The women's-health path needs gender 0, a known last menstruation date and at
                // least one of the two setting flags. When that holds, showDataList always
                // receives womenData, but the row itself is added only in lunar mode with cycle
                // flag "0".
                if (this.gender == null || this.gender != 0 || lastMenstruation == null) {
                    view?.showSyncState(15, false)
                } else {
                    if (!showWomensHealthSetting && !showPregnancySetting) {
                        view?.showSyncState(15, false)
                    } else {
                        if (SettingsStore.isLunarMode() && SettingsStore.getCycleFlag() == "0") {
                            dataItems.add(TodayDataItem(15, womenData))
                        }
                        view?.showDataList(womenData)
                        view?.showSyncState(15, true)
                    }
                }
                // An ECG record for the day feeds two rows, types 10 and 11, which share the same
                // ECGBean.
                if (ecgData!=null) {
                    dataItems.add(TodayDataItem(10, ecgData))
                    dataItems.add(TodayDataItem(11, ecgData))
                }
                // Rows are pushed once, after every measure has been decided, so their order is
                // the order of the add calls above.
                view?.showTodayItems(dataItems)
            }

            // Mode 1 shows measures through individual show methods instead of rows and does not
            // reset dataItems. The fresh pressure and weight rows added below therefore append to
            // the previous list, and this mode never passes that list to showTodayItems.
            1 -> {
                view?.showStep(stepBean)
                // Passes the sleep totals that getSleepData set earlier in this call; on a day
                // without a sleep summary all three are 0.
                view?.showStepsSummary(totalSleep, deepSleep, lightSleep)
                view?.showSport(sportData)
                if (!SettingsStore.isHeartRateHidden()) {
                    view?.showSyncState(1, false)
                } else {
                    // hrData is either empty or holds [newest record, max, min], so the emptiness
                    // check guards these casts.
                    if(hrData.isNotEmpty()){
                        view?.showHeartRate(hrData.get(0) as HeartRateBean, hrData.get(1) as Int,hrData.get(2) as Int)
                    }
                    view?.showSyncState(1, true)
                }
                if (supportTemp || tempData.isNotEmpty()) {
                    if(tempData.isNotEmpty()){
                        view?.showTemperature(tempData.get(0) as TempBean, tempData.get(1) as Float,tempData.get(2) as Float)
                    }
                    view?.showSyncState(5, true)
                } else {
                    view?.showSyncState(5, false)
                }
                if (supportBloodOxygen && boData.isNotEmpty()) {
                    if(boData.isNotEmpty()){
                        view?.showBO(boData.get(0) as BOBean, boData.get(1) as Int,boData.get(2) as Int)
                    }
                    view?.showSyncState(9, true)
                } else {
                    view?.showSyncState(9, false)
                }
                if ("DEVICE_OPLAYER" == deviceType) {
                    view?.showSyncState(9, supportBloodOxygen)
                }
                if (supportBloodPressure && bpData.isNotEmpty()) {
                    if(bpData.isNotEmpty()){
                        view?.showBloodPressure(bpData.get(0) as BPBean, bpData.get(1) as Int,bpData.get(2) as Int)
                    }
                    view?.showSyncState(8, true)
                } else {
                    view?.showSyncState(8, false)
                }
                if (!supportFreshPressure && fpData.isEmpty()) {
                    view?.showSyncState(16, false)
                } else {
                    // Queries fresh pressure again rather than reusing fpData; the result has the
                    // same single-record layout, and its pressureValue is passed alongside the
                    // record.
                    val listMpa = getFreshPressureData(currDate)
                    if (listMpa.isNotEmpty()) {
                        view?.showFreshPressure(
                            listMpa.get(0) as FreshPressureBean,
                            (listMpa.get(0) as FreshPressureBean).pressureValue
                        )
                    }
                    dataItems.add(TodayDataItem(16, fpData))
                }
                if (!supportWeight && weightData.isEmpty()) {
                    view?.showSyncState(17, false)
                } else {
                    val listMpa = getWeightData(currDate)
                    if (listMpa.isNotEmpty()) {
                        view?.showWeight(
                            listMpa.get(0) as WeightBean,
                            (listMpa.get(0) as WeightBean).weightValue
                        )
                    }
                    dataItems.add(TodayDataItem(17, weightData))
                    view?.showSyncState(17, true)
                }
                // Unlike modes 0 and 2, this gate uses getWomenHealthState() instead of checking
                // lastMenstruation, and it never adds a row. Since && binds tighter than ||, the
                // last part means both setting flags are false.
                if (SettingsStore.getWomenHealthState() == 0 || this.gender != 0 || !showWomensHealthSetting && !showPregnancySetting) {
                    view?.showSyncState(15, false)
                } else {
                    view?.showDataList(womenData)
                    view?.showSyncState(15, true)
                }
            }

            // Mode 2 matches mode 0 except that it adds no step rows of types 6 and 7.
            2 -> {
                dataItems = arrayListOf()
                if (sportData != null) {
                    dataItems.add(TodayDataItem(3, sportData))
                }
                dataItems.add(TodayDataItem(0, stepBean))
                dataItems.add(TodayDataItem(2, sleepData))
                if (!SettingsStore.isHeartRateHidden()) {
                    view?.showSyncState(1, false)
                } else {
                    view?.showSyncState(1, true)
                    dataItems.add(TodayDataItem(1, hrData))
                }
                if (supportTemp || tempData.isNotEmpty()) {
                    if (SettingsStore.isMeasureHidden()) {
                        view?.showSyncState(5, false)
                    } else {
                        dataItems.add(TodayDataItem(5, tempData))
                    }
                } else {
                    view?.showSyncState(5, false)
                }
                if (supportBloodOxygen && boData.isNotEmpty()) {
                    dataItems.add(TodayDataItem(9, boData))
                } else {
                    view?.showSyncState(9, false)
                }
                if ("DEVICE_OPLAYER" == deviceType) {
                    view?.showSyncState(9, supportBloodOxygen)
                }
                if (supportBloodPressure && bpData.isNotEmpty()) {
                    if (!SettingsStore.isMeasureHidden()) {
                        dataItems.add(TodayDataItem(8, bpData))
                    }
                } else {
                    view?.showSyncState(8, false)
                }

                if (!supportFreshPressure && fpData.isEmpty()) {
                    view?.showSyncState(16, false)
                } else {
                    dataItems.add(TodayDataItem(16, fpData))
                }

                if (!supportWeight && weightData.isEmpty()) {
                    view?.showSyncState(17, false)
                } else {
                    dataItems.add(TodayDataItem(17, weightData))
                    view?.showSyncState(17, true)
                }

                if (this.gender == null || this.gender != 0 || lastMenstruation == null) {
                    view?.showSyncState(15, false)
                } else {
                    if (!showWomensHealthSetting && !showPregnancySetting) {
                        view?.showSyncState(15, false)
                    } else {
                        if (SettingsStore.isLunarMode() && SettingsStore.getCycleFlag() == "0") {
                            dataItems.add(TodayDataItem(15, womenData))
                        }
                        view?.showDataList(womenData)
                        view?.showSyncState(15, true)
                    }
                }
                if (ecgData!=null) {
                    dataItems.add(TodayDataItem(10, ecgData))
                    dataItems.add(TodayDataItem(11, ecgData))
                }
                view?.showTodayItems(dataItems)
            }
            // Modes 3 and 4 share one layout; like mode 1, they use show methods and append to
            // dataItems without resetting it.
            3, 4 -> {
                view?.showStep(stepBean)
                if (!SettingsStore.isHeartRateHidden()) {
                    view?.showSyncState(1, false)
                } else {
                    if(hrData.isNotEmpty()){
                        view?.showHeartRate(hrData.get(0) as HeartRateBean, hrData.get(1) as Int,hrData.get(2) as Int)
                    }
                    view?.showSyncState(1, true)

                }
                view?.showStepsSummary(totalSleep, deepSleep, lightSleep)
                view?.showSport(sportData)
                if (supportTemp || tempData.isNotEmpty()) {
                    view?.showSyncState(5, true)
                    if(tempData.isNotEmpty()){
                        view?.showTemperature(tempData.get(0) as TempBean, tempData.get(1) as Float,tempData.get(2) as Float)
                    }
                } else {
                    view?.showSyncState(5, false)
                }

                // Here state 9 requires both support and data, while showBO below runs whenever
                // data exists, even with the flag bit off.
                var boBoolean = boData.isNotEmpty() && supportBloodOxygen

                view?.showSyncState(9, boBoolean)
                if (boData.isNotEmpty()) {
                    if (boData.isNotEmpty()) {
                        view?.showBO(
                            boData.get(0) as BOBean,
                            boData.get(1) as Int,
                            boData.get(2) as Int
                        )
                    }
                }
                if ("DEVICE_OPLAYER" == deviceType) {
                    view?.showSyncState(9, supportBloodOxygen)
                }
                if (supportBloodPressure && bpData.isNotEmpty()) {
                    if(bpData.isNotEmpty()){
                        view?.showBloodPressure(bpData.get(0) as BPBean, bpData.get(1) as Int,bpData.get(2) as Int)
                    }
                    view?.showSyncState(8, true)

                } else {
                    view?.showSyncState(8, false)
                }
                if (SettingsStore.getWomenHealthState() == 0 || this.gender != 0 || !showWomensHealthSetting && !showPregnancySetting) {
                    view?.showSyncState(15, false)
                } else {
                    view?.showDataList(womenData)
                    view?.showSyncState(15, true)
                }

                if (!supportFreshPressure && fpData.isEmpty()) {
                    view?.showSyncState(16, false)
                } else {
                    val listMpa = getFreshPressureData(currDate)
                    if (listMpa.isNotEmpty()) {
                        view?.showFreshPressure(listMpa.get(0) as FreshPressureBean,(listMpa.get(0) as FreshPressureBean).pressureValue)
                    }
                    dataItems.add(TodayDataItem(16, fpData))
                    // Unlike mode 1, this path also sets sync state 16 true.
                    view?.showSyncState(16, true)
                }

                if (!supportWeight && weightData.isEmpty()) {
                    view?.showSyncState(17, false)
                } else {
                    val listMpa = getWeightData(currDate)
                    if (listMpa.isNotEmpty()) {
                        view?.showWeight(
                            listMpa.get(0) as WeightBean,
                            (listMpa.get(0) as WeightBean).weightValue
                        )
                    }
                    dataItems.add(TodayDataItem(17, weightData))
                    view?.showSyncState(17, true)
                }
            }

        }

        // After any mode, the device record's syncDate is set to the current time and written back
        // with createOrUpdate, so each refresh updates the stored syncDate even when no view is
        // attached.
        val instance = DeviceManager.getInstance().deviceInfo
        instance.syncDate = Date()
        instance.createOrUpdate()
    }

    /**
     * Shows the day's newest weight record and its weightValue; nothing happens on a day without
     * weight data.
     */
    override  fun loadSportDay(date: Date){

        val weightData = getWeightData(date)
        val weightAvailable = weightData.isNotEmpty()
        if (weightAvailable) {
            var wei = weightData.get(0) as WeightBean
            val weights = (weightData.get(0) as WeightBean).weightValue
            view?.showWeight(wei,  weights)
        }
    }

    /**
     * Passes the day's ECG record, or null when none exists, straight to showEcg, so the view
     * receives null on empty days.
     */
    override  fun loadSteps(currDate: Date){
        val ecgData = getEcgData(currDate)
        view?.showEcg(ecgData)
    }



    /**
     * Shows the fresh-pressure record with the highest id for the date and logs the list; nothing
     * happens on an empty day.
     */
    override  fun loadWeight(date: Date){

        val listMpa = getFreshPressureData(date)
        if (listMpa.isNotEmpty()) {
            view?.showFreshPressure(listMpa.get(0) as FreshPressureBean,(listMpa.get(0) as FreshPressureBean).pressureValue)
            AppLogger.log("listMpa==   ${listMpa.size}+${listMpa}")
        }

    }

    /**
     * Queries heart-rate history with MacHistoryDateQuery, newest first, and shows the newest
     * record with the highest and lowest heartrate values, but only when device_support_hr is
     * true. The !! on max and min cannot fail because the list was checked non-empty first.
     */
    override  fun loadEcg(date: Date){
        val list = HeartRateBean().querySorted("date", Sort.DESCENDING, MacHistoryDateQuery(date))
        if (list.isNotEmpty()) {
            val hrMax = list.maxByOrNull { it.heartrate }
            val hrMin = list.minByOrNull { it.heartrate }
            val supportHear = PreferenceStore.getBoolean("device_support_hr", false)
            if (supportHear) {
                val first = list.first()
                view?.showHeartRate(first,hrMax!!.heartrate, hrMin!!.heartrate)
            }
        }
    }

    /**
     * Shows the day's step record; getStepData returns a new StepBean rather than null, so the
     * view is always called while attached.
     */
    override  fun loadBloodOxygen(date: Date){
        view?.showStep(getStepData(date))
    }

    /**
     * Shows blood oxygen. On an empty day, nothing is shown.
     */
    override  fun loadStepsDay(date: Date){
        val data = getBloodOxygenData(date)
        AppLogger.log("update BO  ${data.size}")
        if (data.isEmpty()) return
        val boBean = data.get(0) as BOBean
        // Index 1 holds the day's highest and index 2 the lowest bloodOxygen value from
        // getBloodOxygenData.
        val bloodOxygen = data.get(1) as Int
        val bloodOxygen1 = data.get(2) as Int

        view?.showBO(boBean, bloodOxygen,bloodOxygen1)
    }

    /**
     * Adds the day's sleep data as a row of type 2 and sets sync state 2 false, without calling
     * showTodayItems. The row reaches the view only if a later showTodayItems receives this same
     * list, and a mode 0 or 2 refresh replaces the list first. Calling this twice adds the row
     * twice, and getSleepData also resets the sleep totals.
     */
    override  fun loadFreshPressure(date: Date){
        val map = getSleepData(date)
        map?.let{
            if(it!=null && it.isNotEmpty()){
                view?.showSyncState(2, false)
                dataItems.add(TodayDataItem(2, it))
            }
        }
    }


    /**
     * Returns [newest BOBean, highest bloodOxygen, lowest bloodOxygen] for records matched by
     * MacDateQuery(date), or an empty list. For readings 97, 94 and 99 with 99 newest, the result
     * is [the record of 99, 99, 94].
     */
    fun getBloodOxygenData(date: Date): MutableList<Any> {
        val list = BOBean().querySorted("date", Sort.DESCENDING, MacDateQuery(date))
        AppLogger.log("getBOByDateComparison ${list.size}")
        list.forEach {
            AppLogger.log("getBOByDateComparison $it")
        }
        val list1 = ArrayList<Any>()
        if(list.isEmpty()){
            return list1
        }
        // The !! cannot fail here because the empty case has already returned.
        val boMax = list.maxByOrNull { it.bloodOxygen }!!
        val boMin = list.minByOrNull { it.bloodOxygen }!!
        list1.add(list.first())
        list1.add(boMax.bloodOxygen)
        list1.add(boMin.bloodOxygen)
        return list1
    }

    /**
     * Filters heart-rate records by the current device's BLE address and by year, month and day
     * from DateUtils, then reduces them to the same three-item layout as the other readers.
     */
    fun getHeartRateData(date: Date): MutableList<Any> {
        val list1 = ArrayList<Any>()
        val list = HeartRateBean().querySorted("date", Sort.DESCENDING) {
            equalTo("macAddress", DeviceManager.getInstance().deviceInfo.bleAddress)
            equalTo("year", DateUtils.getYear(date))
            equalTo("month", DateUtils.getMonth(date))
            equalTo("day", DateUtils.getDayOfMonth(date))
        }
        if(list.isEmpty()){
            return list1
        }
        val hrMax = list.maxByOrNull { it.heartrate }
        val hrMin = list.minByOrNull { it.heartrate }

        AppLogger.log(
            " hrs ${list.size}   " +
                    "it.first()  ${list.first()}    " +
                    "maxHr  $hrMax    " +
                    "minHr  $hrMin "
        )
        /*items[0]: HeartRateBean
        items[1]: maxHr
        items[2]: minHr*/
        list1.add(list.first())
        list1.add(hrMax!!.heartrate)
        list1.add(hrMin!!.heartrate)
        return list1
    }

    /**
     * month is a zero-based Calendar month, so daysInMonth(2024, 1) is 29 for February. A month of
     * -1 or 12 rolls into the neighbouring year because GregorianCalendar is lenient by default.
     */
    fun daysInMonth(year: Int, month: Int): Int { //获取月份天数
        val calendar = GregorianCalendar(year, month, 1)
        return calendar.getActualMaximum(Calendar.DATE)
    }

    /**
     * Returns [newest BPBean, highest sbp, lowest dbp]. The two extremes are searched separately,
     * so they can come from different readings: for 120/80, 135/85 and 118/76 the result holds 135
     * and 76.
     */
    fun getBloodPressureData(date: Date): MutableList<Any> {

        val list = BPBean().querySorted("date", Sort.DESCENDING, MacDateRecordQuery(date))
        val list1 = ArrayList<Any>()
        if(list.isEmpty()){
            return list1
        }
        val hrMax = list.maxByOrNull { it.sbp }!!
        val hrMin = list.minByOrNull { it.dbp }!!

        /*items[0]: BPBean
        items[1]: maxBp
        items[2]: minBp*/
        list1.add(list.first())
        list1.add(hrMax.sbp)
        list1.add(hrMin.dbp)
        return list1
    }

    /**
     * Uses StepQuery with the device's BLE address and keeps the newest match by date; with no
     * match it returns a new StepBean, so callers never receive null.
     */
    fun getStepData(date: Date): StepBean {
        val macAddress = DeviceManager.getInstance().deviceInfo.bleAddress

        val list = StepBean().querySorted("date", Sort.DESCENDING, StepQuery(macAddress, false, date))
        return if (list.isNotEmpty()) list.first() else StepBean()
    }

    /**
     * Returns null when the day has no summary. totalSleep, deepSleep and lightSleep are reset
     * first, so they stay 0 in that case.
     */
    private fun getSleepData(date: Date): HashMap<String, Any>? {
        var sleepHashMap: HashMap<String, Any>? = null
        val startOfDay = DateUtils.getStartOfDay(date)
        totalSleep = 0
        deepSleep = 0
        lightSleep = 0
        val sleepSegments = AlarmStore.getSleepSegments(startOfDay)

        AppLogger.log("睡眠分段时间 $sleepSegments")
         val totalSleepByDate = AlarmStore.getSleepSummary(startOfDay)

        AppLogger.log("查询睡眠 totalSleep  $totalSleepByDate")
        // Only a non-null summary creates the map, which then holds the summary under totalSleep
        // and the segment list under sleepList. totalSleep is deep plus light, so 120 deep and 300
        // light give 420.
        totalSleepByDate?.let {
            sleepHashMap = HashMap()

            totalSleep = it.deep + it.light

            deepSleep = it.deep

            lightSleep = it.light
            sleepHashMap!!["totalSleep"] = totalSleepByDate
            sleepHashMap!!["sleepList"] = sleepSegments


            AppLogger.log("查询睡眠 返回有效数据  $sleepHashMap  it  $totalSleepByDate ")

        }

        return sleepHashMap
    }

    /**
     * Builds [history flag, menstruationDay, curDate] for date from lastMenstruation, periodDays
     * and cycleDays, or returns an empty list when lastMenstruation is null. Along the way it
     * writes this presenter's cycle fields. They are assigned here but never cleared, so a field
     * that no branch touches keeps its value from an earlier call.
     */
    private fun getMenstruationData(date: Date): MutableList<Any> {
        val array: MutableList<Any> = mutableListOf()
        this.lastMenstruation?.let { it ->
            val maxDays = daysInMonth(
                DateUtils.getYear(it),
                DateUtils.getMonth(it)
            )
            val lastDays =
                daysInMonth(DateUtils.getYear(it), DateUtils.getMonth(it))

            // The current* values come from today's clock, not from date, so the cycle fields
            // describe the present month, while the final lookups use date's day.
            val currentYear = DateUtils.getYear(Date())
            // currentMonth is getMonth minus one, so checks of the form currentMonth ==
            // getMonth(x) - 1 ask whether x falls in the same month as today.
            val currentMonth = DateUtils.getMonth(Date()) - 1
            val currentDays = daysInMonth(currentYear, currentMonth + 1)
            // previousDays is the length of Calendar month currentMonth - 1; when that index is
            // negative, the lenient calendar takes the matching month of the previous year.
            val previousDays = daysInMonth(currentYear, currentMonth - 1)
            // First case, lastMenstruation in today's month and year. The date is stored as
            // ovulationDate, then moved forward by periodDays and kept as nextPeriodDate if still
            // in this month. It is then moved back by twice periodDays and kept as
            // previousPeriodDate if in this month.
            if (currentYear == DateUtils.getYear(it) && currentMonth == DateUtils.getMonth(it) - 1
            ) { //今年本月
                val duration = Calendar.getInstance()
                duration.time = it
                this.ovulationDate = duration.time
                duration.add(Calendar.DATE, this.periodDays)
                if (currentMonth == DateUtils.getMonth(duration.time) - 1) {
                    this.nextPeriodDate = duration.time
                }
                duration.add(Calendar.DATE, -(this.periodDays * 2))
                if (currentMonth == DateUtils.getMonth(duration.time) - 1) {
                    this.previousPeriodDate = duration.time
                }
                // Without braces, each of these if lines governs only the one statement after it;
                // the second one governs the nested fertileEndDay check.
                if(currentYear == DateUtils.getYear(duration.time) && currentMonth == DateUtils.getMonth(duration.time) - 1)
                this.ovulationDate = duration.time
                if(currentMonth == DateUtils.getMonth(duration.time))
                // fertileEndDay counts how far the date reaches past the last cycleDays days of
                // the previous month. With previousDays 31, cycleDays 5 and day 28, 28 >= 26 gives
                // 28 - 26 + 1 = 3.
                if (DateUtils.getDayOfMonth(duration.time)  >= previousDays - cycleDays) {
                    this.fertileEndDay =
                        DateUtils.getDayOfMonth(duration.time) - (previousDays - cycleDays) + 1
                }

                // nextOvulationDay is day + periodDays - 14, so day 10 with periodDays 28 gives
                // 24. predictedPeriodDay takes the same value only when it exceeds previousDays.
                if(currentMonth == DateUtils.getMonth(duration.time)) {
                    if (DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14 > previousDays
                    ) {
                        this.predictedPeriodDay = DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                    }

                    this.nextOvulationDay =
                        DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                }

            } else {
                // Kotlin binds && tighter than ||, so this block runs when lastMenstruation is in
                // a later month of this year or in any earlier year. The following block runs for
                // an earlier month of this year or for any year not before this one. For a later
                // month of this year both blocks run, and the second overwrites the shared fields.
                if (DateUtils.getYear(it) == currentYear && DateUtils.getMonth(it) - 1 > currentMonth || DateUtils.getYear(it) < currentYear
                ) {
                    val duration = Calendar.getInstance()
                    duration.time = it
                    // The parser is lenient by default, so it accepts the composed day-month-year
                    // string even when the numbers exceed a month's range and rolls the surplus
                    // into neighbouring days or months.
                    val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
                    val parse = simpleDateFormat.parse("" + previousDays + "-" + currentMonth + "-" + currentYear)
                    // Advances the date by periodDays until it is no longer before parse;
                    // periodDays must be positive for the loop to end. A start on 1 March stepped
                    // by 28 days passes through 29 March and 26 April.
                    while (parse!!.compareTo(duration.time) > 0) {
                        duration.add(Calendar.DATE, this.periodDays)
                    }
                    // If the stepped date equals the previousDays day of its own month and year,
                    // it is moved one more step.
                    if (parse == simpleDateFormat.parse(
                            "" + previousDays + "-" + DateUtils.getMonth(duration.time) + "-" + DateUtils.getYear(duration.time)
                        )
                    ) {
                        duration.add(Calendar.DATE, this.periodDays)

                    }

                    // The date reached is kept as ovulationDate only if it lies in the current
                    // month; the same forward and backward probes as in the first case then fill
                    // nextPeriodDate and previousPeriodDate.
                    if (currentYear == DateUtils.getYear(duration.time) && currentMonth == DateUtils.getMonth(duration.time) - 1
                    ) {
                        this.ovulationDate = duration.time
                    }

                    duration.add(Calendar.DATE, periodDays)

                    if (currentMonth == DateUtils.getMonth(duration.time) - 1) {
                        this.nextPeriodDate = duration.time
                    }

                    duration.add(Calendar.DATE, -(this.periodDays * 2))
                    if (currentMonth== DateUtils.getMonth(duration.time) - 1) {
                        this.previousPeriodDate = duration.time
                    }

                    if(currentMonth == DateUtils.getMonth(duration.time))
                    if (DateUtils.getDayOfMonth(duration.time)  >= previousDays - cycleDays) {
                        this.fertileEndDay =
                            DateUtils.getDayOfMonth(duration.time) - (previousDays - cycleDays) + 1
                    }

                    if(currentMonth == DateUtils.getMonth(duration.time)) {
                        if (DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14 > previousDays
                        ) {
                            this.predictedPeriodDay = DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                        }

                        this.nextOvulationDay =
                            DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                    }

                    // Covers currentMonth 0 together with a stepped date whose getMonth returns
                    // 12, filling the same two day values with the same formula.
                    if(currentMonth == 0 && 12 == DateUtils.getMonth(duration.time)) {
                        if (DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14 > previousDays
                        ) {
                            this.predictedPeriodDay = DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                        }

                        this.nextOvulationDay =
                            DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                    }
                }


                if (DateUtils.getYear(it) == currentYear && DateUtils.getMonth(it) - 1 < currentMonth || DateUtils.getYear(it) >= currentYear
                ) {
                    val duration = Calendar.getInstance()
                    duration.time = it
                    val parse = SimpleDateFormat("dd-MM-yyyy").parse("" + previousDays + "-" + currentMonth + "-" + currentYear)
                    // This loop compares month indexes only, ignoring years, and steps by
                    // periodDays until the date's getMonth exceeds that of parse.
                    while (DateUtils.getMonth(parse!!) >= DateUtils.getMonth(duration.time)
                    ) {
                        duration.add(Calendar.DATE, this.periodDays)
                    }
                    if (currentMonth == DateUtils.getMonth(duration.time) - 1
                    ) {
                        this.ovulationDate = duration.time
                    }

                    if(currentMonth == DateUtils.getMonth(duration.time))
                        if (DateUtils.getDayOfMonth(duration.time)  >= previousDays - cycleDays) {
                            this.fertileEndDay =
                                DateUtils.getDayOfMonth(duration.time) - (previousDays - cycleDays) + 1
                        }

                    if(currentMonth == DateUtils.getMonth(duration.time)) {
                        if (DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14 > previousDays
                        ) {
                            this.predictedPeriodDay = DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                        }

                        this.nextOvulationDay =
                            DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                    }

                    if(currentMonth == 0 && 12 == DateUtils.getMonth(duration.time)) {
                        if (DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14 > previousDays
                        ) {
                            this.predictedPeriodDay = DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                        }

                        this.nextOvulationDay =
                            DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                    }
                    // After one more step, previousOvulationDay is set when currentMonth equals
                    // getMonth + 1, nextPeriodDate when it equals getMonth - 1, and ovulationDate
                    // when it equals getMonth.
                    duration.add(Calendar.DATE, periodDays)

                    if (currentMonth == DateUtils.getMonth(duration.time) + 1) {
                        this.previousOvulationDay = DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                    }

                     if (currentMonth == DateUtils.getMonth(duration.time) - 1) {
                        this.nextPeriodDate = duration.time
                    }
                    if (currentMonth == DateUtils.getMonth(duration.time)
                    ) {
                        this.ovulationDate =    duration.time
                    }
                    // Steps back two periods from there, then the previousPeriodDate,
                    // fertileEndDay and day-value checks repeat.
                    duration.add(Calendar.DATE, -(this.periodDays * 2))

                    if (currentMonth == DateUtils.getMonth(duration.time) - 1) {
                        this.previousPeriodDate = duration.time
                    }

                    if(currentMonth == DateUtils.getMonth(duration.time))
                    if (DateUtils.getDayOfMonth(duration.time)  >= previousDays - cycleDays) {
                        this.fertileEndDay =
                            DateUtils.getDayOfMonth(duration.time) - (previousDays - cycleDays) + 1
                    }

                    if(currentMonth == DateUtils.getMonth(duration.time)) {
                        if (DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14 > previousDays
                        ) {
                            this.predictedPeriodDay = DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                        }

                        this.nextOvulationDay =
                            DateUtils.getDayOfMonth(duration.time) + this.periodDays - 14
                    }
                }
            }
            // fertileStartDay is the ovulation day minus 14 plus periodDays when ovulationDate is
            // in today's month and year; day 10 with periodDays 28 gives 24.
            if(this.ovulationDate!=null)
            if (currentYear == DateUtils.getYear(this.ovulationDate!!) && currentMonth == DateUtils.getMonth(this.ovulationDate!!) - 1
            ) {
                this.fertileStartDay = ovulationDate?.let {
                    DateUtils.getDayOfMonth(it).minus(14)+this.periodDays
                }
            }
            if(this.nextPeriodDate!=null)
            if (currentYear == DateUtils.getYear(this.nextPeriodDate!!) && currentMonth == DateUtils.getMonth(this.nextPeriodDate!!) - 1
            ) {
                val dayOfMonth =
                    DateUtils.getDayOfMonth(this.nextPeriodDate!!)

            }

            if(this.previousPeriodDate!=null)
            // When previousPeriodDate lies in today's month, predictedPeriodDay is replaced by its
            // day minus 14 plus periodDays, overriding the values set above.
            if (currentYear == DateUtils.getYear(this.previousPeriodDate!!) && currentMonth == DateUtils.getMonth(this.previousPeriodDate!!) - 1
            ) {
                this.predictedPeriodDay = DateUtils.getDayOfMonth(this.previousPeriodDate!!)
                    .minus(14)+this.periodDays
            }
            if (this.predictedPeriodDay != null) {
                val predictedPeriodDay1 = this.predictedPeriodDay!! % maxDays + 4
                val today = DateUtils.getDayOfMonth(date)
                if (predictedPeriodDay1 >= today) {
                    val i = this.predictedPeriodDay!! % maxDays
                    val today1 = DateUtils.getDayOfMonth(date)
                }
            }
            if (this.predictedPeriodDay != null) {
                 val today = DateUtils.getDayOfMonth(date)
                 val predictedPeriodDay = this.predictedPeriodDay!! % maxDays
            }
            if (this.nextOvulationDay != null) {
                if (this.nextOvulationDay!! > maxDays - 4 && this.nextOvulationDay!! <= maxDays) {
                    val today = DateUtils.getDayOfMonth(date)
                    val nextOvulationDay = this.nextOvulationDay!! - (maxDays - 4)
                    if (today <= nextOvulationDay) {
                        AppLogger.log("上个排卵日=${this.nextOvulationDay}+${maxDays}+" + date)
                    }
                }
            }
            if (this.previousOvulationDay != null) {
                if (lastDays - 5 < this.previousOvulationDay!! && this.previousOvulationDay!! < lastDays + 5) {
                    var previousOvulationDay:Int? = null
                    previousOvulationDay = this.previousOvulationDay!! - (5 - (this.previousOvulationDay!!.minus(lastDays)))

                    val today = DateUtils.getDayOfMonth(date)

                    if (previousOvulationDay >= today) {
                        val today = DateUtils.getDayOfMonth(date)
                    }
                }
            }
            // menstruationDay starts at 0 and is overwritten by each matching check below in turn:
            // next period, then fertileEndDay, then ovulationDate, so the last match wins. It is
            // never null, so the !! when adding it cannot fail.
            var menstruationDay: Int? = 0
            // With nextPeriodDate on day 3, cycleDays 5 and date on day 6, the checks 8 >= 6, 6 >=
            // 3 and 3 < 5 all hold, giving 6 - 3 + 1 = 4.
            if (nextPeriodDate != null) {
                val nextPeriodDateDayOfMonth = DateUtils.getDayOfMonth(nextPeriodDate!!)
                if (nextPeriodDateDayOfMonth + this.cycleDays >= DateUtils.getDayOfMonth(date) && DateUtils.getDayOfMonth(date) >= DateUtils.getDayOfMonth(nextPeriodDate!!) && nextPeriodDateDayOfMonth < this.cycleDays
                ) {

                    menstruationDay = DateUtils.getDayOfMonth(date) - nextPeriodDateDayOfMonth + 1
                }
            }



            // When date's day is before fertileEndDay, counting continues from the previous month:
            // fertileEndDay 3, cycleDays 5 and day 2 give 5 - 3 + 2 + 1 = 5.
            if (this.fertileEndDay != null) {
                if (fertileEndDay!! > DateUtils.getDayOfMonth(date) && DateUtils.getDayOfMonth(date) > 0
                ) {
                    val i = this.cycleDays - this.fertileEndDay!!
                    menstruationDay = i + DateUtils.getDayOfMonth(date) + 1
                }
            }
            fertileStartDay?.let {
                if (it - 5 <= DateUtils.getDayOfMonth(date)) {
                    DateUtils.getDayOfMonth(date)
                }
            }
            // Within cycleDays days from the ovulation day, the count starts at it: ovulation day
            // 10, cycleDays 5 and day 12 give 3.
            ovulationDate?.let {
                val ovuDay =
                    DateUtils.getDayOfMonth(it)
                if (ovuDay + this.cycleDays > DateUtils.getDayOfMonth(date) && ovuDay <= DateUtils.getDayOfMonth(date)
                ) {
                    menstruationDay =
                        DateUtils.getDayOfMonth(date) - ovuDay + 1
                    AppLogger.log("menstruationDay5${(DateUtils.getDayOfMonth(date) - ovuDay)}+" + it)
                }
                // When fertileEndDay lies in the last cycleDays days of maxDays, the early days of
                // the month continue that run: maxDays 31, fertileEndDay 28 and cycleDays 5 give d
                // = 2, so day 1 yields 31 - 28 + 1 = 4.
                if (this.fertileEndDay != null && this.fertileEndDay!! > maxDays - this.cycleDays) {
                    val d = this.cycleDays - (maxDays - this.fertileEndDay!!)
                    if (d.minus(DateUtils.getDayOfMonth(date)) > 0)
                        menstruationDay = maxDays - this.fertileEndDay!! + DateUtils.getDayOfMonth(date)
                }
            }
            // curDate rebuilds date at midnight from its day, getMonth and year, and the history
            // lookup matches that exact Date value.
            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
            val curDate = simpleDateFormat.parse(
                "" + DateUtils.getDayOfMonth(date) + "-" + DateUtils.getMonth(date) + "-" + DateUtils.getYear(date)
            )
            val historyList = MenstruationHistoryBean().query {
                equalTo("date", curDate)
            }
            if(historyList.isNotEmpty()){

            array.add(1) //是否保存生理记录0 表示未 1表示已他记录
        }else{
            array.add(0)
        }

            array.add(menstruationDay!!)  //当前月使用经期开始结束天数
            array.add(curDate)  //日期
            return array
        }
        return array
    }

    /**
     * Picks the newest ECG record for the device's BLE address whose dateStr equals the date
     * formatted as yyyy-MM-dd, or returns null.
     */
    private fun getEcgData(currDate: Date?): ECGBean? {
        val macAddress = DeviceManager.getInstance().deviceInfo.bleAddress
        val list = ECGBean().querySorted("date", Sort.DESCENDING) {
            equalTo("macAddress", macAddress)
            equalTo("dateStr", DateUtils.format(currDate, "yyyy-MM-dd"))
        }
        return if (list.isNotEmpty()) list.first() else null
    }

    /**
     * Same three-item layout as the blood-oxygen reader, with TempBean.temp as the compared value;
     * records are matched by MacDateQueryAlt(date).
     */
    fun getTempData(date: Date): MutableList<Any> {
        val list = TempBean().querySorted("date", Sort.DESCENDING, MacDateQueryAlt(date))
        val list1 = ArrayList<Any>()
        if(list.isEmpty()){
            return list1
        }
        val tempMax = list.maxByOrNull { it.temp }!!
        val tempMin = list.minByOrNull { it.temp }!!
        list1.add(list.first())
        list1.add(tempMax.temp)
        list1.add(tempMin.temp)
        return list1
    }

    /**
     * Matches sport records for the date that have either an empty macAddress or the current
     * device's address, joining the two condition groups with or(). DateFormatter is an import
     * alias of DateUtils, so both groups call the same class. Returns the newest match by date, or
     * null.
     */
    fun getSportData(date: Date): SportBean? {
        val macAddress = DeviceManager.getInstance().deviceInfo.bleAddress
        val list =
            SportBean().querySorted(
                "date",
                Sort.DESCENDING
            ) {
                equalTo("year", DateUtils.getYear(date))
                equalTo("month", DateUtils.getMonth(date))
                equalTo("day", DateFormatter.getDay(date))
                equalTo("macAddress", "")
                or()
                equalTo("year", DateUtils.getYear(date))
                equalTo("month", DateUtils.getMonth(date))
                equalTo("day", DateUtils.getDayOfMonth(date))
                equalTo("macAddress", macAddress)
            }
        return if (list.isNotEmpty()) list.first() else null
    }

    /**
     * attachView and detachView bound the time in which show calls reach a view. While detached,
     * every view?. call is skipped, but the queries and the syncDate write still run.
     */
    override fun detachView() {
        this.view = null
    }


    override fun attachView(mRootView: TodayView) {
        this.view = mRootView
    }

    /**
     * Sorted by id, not date, this returns at most one item: the record with the highest id
     * matched by DateOnlyQuery(date).
     */
    fun getFreshPressureData(date: Date): MutableList<Any> {
        val list = FreshPressureBean().querySorted("id", Sort.DESCENDING, DateOnlyQuery(date))
        AppLogger.log("getBOByDateComparison ${list.size}")
        list.forEach {
            AppLogger.log("getBOByDateComparison $it")
        }
        val list1 = ArrayList<Any>()
        if(list.isEmpty()){
            return list1
        }
        list1.add(list.first())
        return list1
    }

    /**
     * Returns at most one item, the newest WeightBean by date matched by
     * DateOnlyRecordQuery(date); callers read weightValue from it.
     */
    fun getWeightData(date: Date): MutableList<Any> {
        val list = WeightBean().querySorted("date", Sort.DESCENDING, DateOnlyRecordQuery(date))
        AppLogger.log("getBOByDateComparison ${list.size}")
        list.forEach {
            AppLogger.log("getBOByDateComparison $it")
        }
        val list1 = ArrayList<Any>()
        if(list.isEmpty()){
            return list1
        }
        list1.add(list.first())
        return list1
    }

}
