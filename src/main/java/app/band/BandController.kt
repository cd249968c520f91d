package app.band

import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.MenstruationBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.vicpin.krealmextensions.save
import java.util.Date

/**
 * One watch family's link and commands, as BleDeviceManager drives it. The own protocol's
 * manager overrides one vocabulary (connectDevice, send*, requestBattery, setTimeFormat,
 * upgradeFirmware, ...), the CRP manager another (connect, save*, queryBattery, setTimeSystem,
 * updateFirmware, ...): each name a caller uses defaults to its partner in the other vocabulary,
 * so a call reaches whichever one the manager overrides. The rest do nothing by default.
 */
interface BandController {

    fun connect(bluetoothLeDevice: BluetoothDeviceInfo) = connectDevice(bluetoothLeDevice)
    fun connectDevice(bluetoothLeDevice: BluetoothDeviceInfo) {}
    fun disconnect() {}
    fun unbindDevice() {}
    fun isConnected(): Boolean = false
    fun start() {}
    fun refresh() {}
    fun onDestroy() {}

    /** Starts listening to the watch once this manager becomes the current one. */
    fun attach() {
        registerConnectListener()
        registerListener()
    }

    fun detach() {
        removeConnectListener()
        unregisterListener()
    }

    fun registerConnectListener() {}
    fun removeConnectListener() {}
    fun registerListener() {}
    fun unregisterListener() {}

    fun clearDeviceData() = clearQueue()
    fun clearQueue() {}
    fun setReconnectEnabled(enabled: Boolean) {}

    fun queryHomeData(date: Date) = syncData(date)
    fun syncData(date: Date) {}
    fun queryBattery() = requestBattery()
    fun requestBattery() {}
    fun queryLanguage() {}

    fun switchHourType(is12: Boolean) = setTimeFormat(is12)
    /** [value] true for the 24-hour system, as the CRP manager reads it. */
    fun setTimeFormat(is12: Boolean) = setTimeSystem(!is12)
    fun setTimeSystem(value: Boolean) {}
    fun sendTimeFormat() {}
    fun setUserInfo(userinfo: UserInfo) = sendUserInfo(userinfo)
    fun sendUserInfo(userinfo: UserInfo) {}
    /** The unit the settings just stored under "CURR_UNIT" goes to the watch. */
    fun setUnit(metric: Boolean) {
        setMetricUnit(metric)
        sendUnitSettings(false)
    }
    fun setMetricUnit(metric: Boolean) {}
    fun setTempUnit(metric: Boolean) {}
    fun sendUnitSettings(playSound: Boolean) {}
    fun sendUnitSettings2(forceReset: Boolean) {}
    fun sendWristGesture(open: Boolean, isWristOpen: Boolean) {}
    fun setQuickView(option: Boolean, enable: Boolean) {}
    fun setCameraMode(enter: Boolean) = setCameraState(enter)
    fun setCameraState(open: Boolean) {}

    fun resetDevice() {}
    fun findDevice() {}
    fun sendNotification(notification: NotificationDate) {}
    fun endCallNotification() = hangUpCall()
    fun hangUpCall() {}
    fun sendMenstruation(menstruation: MenstruationBean) {}

    fun sendWeather(
        cityName: String?, currentTemp: Double, maxTemp: Double, minTemp: Double, currentState: Int,
        forecasList: List<LocalWeatherBean?>
    ) = sendWeatherForecast(cityName ?: "", currentTemp, maxTemp, minTemp, currentState, forecasList.filterNotNull())

    fun sendWeatherForecast(
        name: String, curTemp: Double, high: Double, low: Double, weatherCode: Int,
        forecasList: List<LocalWeatherBean>
    ) {}

    /** A reminder changed in the store: the watch gets it. */
    fun syncRemind(remind: RemindBean) = onRemindChanged(remind)
    fun onRemindChanged(reminds: RemindBean) = updateReminds(reminds)
    fun updateReminds(reminds: RemindBean) {}
    fun applyReminds(reminds: RemindBean) {}
    fun sendReminder(reminds: RemindBean) {}

    /** Keeps the alarm list in the store; the managers then send what the store holds. */
    fun setReminds(reminds: List<RemindBean>) = reminds.forEach { it.save() }
    fun saveAlarmReminds(reminds: List<RemindBean>) = setReminds(reminds)
    fun saveHeartRateReminds(reminds: RemindBean) = sendHeartRateRemind(reminds)
    fun sendHeartRateRemind(reminds: RemindBean) {}
    fun saveDoNotDisturbReminds(reminds: RemindBean) = sendNotDisturbRemind(reminds)
    fun sendNotDisturbRemind(reminds: RemindBean) {}
    fun saveDrinkWaterReminds(reminds: RemindBean) = sendDrinkReminds(reminds)
    fun sendDrinkReminds(reminds: RemindBean) {}
    fun saveSedentaryReminds(reminds: RemindBean) = sendSedentaryReminder(reminds)
    fun sendSedentaryReminder(reminds: RemindBean) {}

    /** Flashes a firmware file; a watch left in DFU mode is reached again the same way. */
    fun reconnectDfu(filePath: String) = updateFirmware(filePath)
    fun updateFirmware(filePath: String) = upgradeFirmware(filePath)
    fun upgradeFirmware(filePath: String) {}
    fun startOta(filePath: String) {}
    fun sendDialFile2(filePath: String) {}
}
