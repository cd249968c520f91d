package app.device.sync

import app.util.PreferenceStore
import com.dradanor.orunningplus.bean.DeviceInfo
import com.dradanor.orunningplus.bean.MenstruationBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.UserInfo
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.querySorted
import com.vicpin.krealmextensions.save
import io.realm.Sort
import java.util.Date

/**
 * The app's access to the bound watch's stored record and to the user's stored profile. The
 * callers reach it under several names (AppDeviceHolder, DeviceInfoManager, current(), holder(),
 * deviceManager, ...), all this one holder.
 */
class DeviceManager private constructor() {

    /** The stored watch, or a new unbound one while none is stored. */
    val deviceInfo: DeviceInfo
        @JvmName("deviceInfoValue") get() = DeviceInfo().queryFirst() ?: DeviceInfo()

    fun getDeviceInfo(): DeviceInfo = deviceInfo

    val mainDeviceInfo: DeviceInfo
        get() = deviceInfo

    val currentMac: String
        get() = deviceInfo.bleAddress

    fun getDevice(): DeviceInfo = deviceInfo

    val device: DeviceInfo
        @JvmName("deviceValue") get() = deviceInfo

    fun getCurrentDevice(): DeviceInfo = deviceInfo

    val isDeviceSync: DeviceInfo
        get() = deviceInfo

    fun getBoundDevice(): DeviceInfo = deviceInfo

    fun device(): DeviceInfo = deviceInfo

    fun info(): DeviceInfo = deviceInfo

    fun deviceInfo(): DeviceInfo = deviceInfo

    fun deviceManager(): DeviceManager = this

    fun saveDeviceInfo(deviceInfo: DeviceInfo) {
        deviceInfo.save()
    }

    /** The watch's function flags as its last handshake reported them. */
    fun getConfig(): Int = PreferenceStore.getInt("oplayer_device_function", 0)

    fun applyConfig(config: Int) = PreferenceStore.put("oplayer_device_function", config)

    /** The last command the watch sent, as main and sub type; kept for the log. */
    var lastCommand: Pair<Byte, Byte>? = null
        private set

    fun recordCommand(mainType: Byte, subType: Byte) {
        lastCommand = mainType to subType
    }

    /** The stored profile, or a new one while none is stored. */
    val userInfo: UserInfo
        @JvmName("userInfoValue") get() = UserInfo().queryFirst() ?: UserInfo()

    fun getUserInfo(): UserInfo = userInfo

    val user: UserInfo
        get() = userInfo

    fun userInfo(): UserInfo = userInfo

    /** The profile, which holds the goals. */
    fun getGoalSettings(): UserInfo = userInfo

    fun saveUserInfo(userInfo: UserInfo) {
        userInfo.save()
    }

    /** The user's cycle settings, as the stored profile holds them. */
    val cycleInfo: MenstruationBean
        get() = userInfo.let {
            MenstruationBean().apply {
                lastTimeMenstruation = it.lastTimeMenstruation
                period = it.period
                periodMenstruation = it.periodMenstruation
                endHour = it.endHour
                endMinute = it.endMinute
                isOpen = it.isOpen
                startreminder = it.startreminder
                endTime = it.endTime
            }
        }

    fun getMenstruation(): MenstruationBean = cycleInfo

    /** The stored profile as the women's-health pages edit it (pregnancy and cycle fields). */
    fun getPhysiologyData(): UserInfo = userInfo

    /**
     * Stores the cycle settings of [menstruation] in the profile (a last period only when it
     * gives one), and sends them to the connected watch.
     */
    fun updateMenstruation(menstruation: MenstruationBean) {
        val record = userInfo
        record.isOpen = menstruation.isOpen
        record.period = menstruation.period
        record.periodMenstruation = menstruation.periodMenstruation
        record.startreminder = menstruation.startreminder
        record.endTime = menstruation.endTime
        record.endHour = menstruation.endHour
        record.endMinute = menstruation.endMinute
        if (menstruation.lastTimeMenstruation != null) {
            record.lastTimeMenstruation = menstruation.lastTimeMenstruation
        }
        // The watch's remind day is the first-day reminder.
        PreferenceStore.put("REMINDTIMEDAY", menstruation.startreminder)
        save(record)
    }

    /** Stores the women's-health record and sends the current mode's settings to the watch. */
    fun save(record: UserInfo) {
        record.save()
        BleDeviceManager.getInstance().currentManager?.sendMenstruation(cycleInfo)
    }

    /** Stores the profile; [sendToDevice] also sends it to the connected watch. */
    fun setUserInfo(userInfo: UserInfo) = saveUserInfo(userInfo, true)

    fun saveUserInfo(userInfo: UserInfo, sendToDevice: Boolean) {
        userInfo.save()
        if (sendToDevice) {
            BleDeviceManager.getInstance().currentManager?.setUserInfo(userInfo)
        }
    }

    /** Stores the goals kept in the profile and sends them to the connected watch. */
    fun updateGoal(goal: UserInfo) = saveUserInfo(goal, true)

    /** Stores the goals kept in the profile; [sendToDevice] also sends them to the watch. */
    fun saveGoal(goal: UserInfo, sendToDevice: Boolean) = saveUserInfo(goal, sendToDevice)

    /** Sends the dial file at [path] to the connected watch (progress comes as DIAL_SEND_* events). */
    fun pushDialFile(path: String) = BleDeviceManager.getInstance().sendDialFile(path)

    /** Asks the watch again which faces it holds. */
    fun refreshDialInfo() = BleDeviceManager.getInstance().requestDialInfo()

    companion object {
        /** The bound watch's address. */
        @JvmStatic
        fun getMacAddress(): String = instance.currentMac

        @JvmStatic
        fun getsInstance(): DeviceManager = instance

        @JvmField
        val instance = DeviceManager()

        val deviceManager: DeviceManager
            get() = instance

        @JvmStatic
        fun getInstance(): DeviceManager = instance

        @JvmStatic
        fun getUserManager(): DeviceManager = instance

        @JvmStatic
        fun getCurrent(): DeviceManager = instance

        /** The bound watch's step records of [date]'s day (its hours when [isHistory]), by date in [sort] order. */
        @JvmStatic
        fun queryStepList(date: Date, isHistory: Boolean, sort: Sort): List<StepBean> =
            StepBean().querySorted("date", sort, StepQuery(instance.currentMac, isHistory, date))

        @JvmStatic
        fun current(): DeviceManager = instance

        @JvmStatic
        fun currentManager(): DeviceManager = instance

        @JvmStatic
        fun getHolder(): DeviceManager = instance

        @JvmStatic
        fun currentDevice(): DeviceManager = instance

        @JvmStatic
        fun appHolder(): DeviceManager = instance

        fun getCurrentDevice(): DeviceManager = instance

        @JvmStatic
        fun holder(): DeviceManager = instance

        @JvmStatic
        fun getAppDeviceHolder(): DeviceManager = instance
    }
}
