package app.device.sync

import android.os.Build
import android.util.Log
import app.band.BandController
import app.bluetooth.BleManager
import app.bluetooth.CommandBuilder
import app.bluetooth.OtaManager
import app.bluetooth.util.ByteUtil
import app.util.DateUtils as DateFormatter
import app.bluetooth.util.DebugLog
import app.util.AppLogger
import app.util.DateUtils
import app.util.DelayRunner
import app.util.PreferenceStore
import app.util.audio.AudioState
import com.dradanor.orunningplus.bean.RemindBean
import java.io.File
import java.io.FileInputStream
import java.util.Date
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

// Builds and queues command packets for the band: drink reminders, data sync, volume,
// notification switches, wrist gestures and units, and starts firmware upgrades chosen
// by the bracelet type.
class DeviceSyncManager : BandController {

    val deviceSession = DelayRunner()

    var pendingCount = 0

    var lastCommandId = 0.toByte()

    var lastCommandArg1 = 0.toByte()

    var maxRetries = 4

    var cameraActive = false

    var firmwarePath: String? = null

    /**
     * Unbounded and non-blocking. Packets are kept in the order they were enqueued.
     */
    val commandQueue: Queue<ByteArray> = ConcurrentLinkedQueue()

    companion object {
        // These are shared by all instances and are created on first access.
        val bleLazy: Lazy<BleManager> = lazy { BleManager() }
        val commManagerLazy: Lazy<CommandBuilder> = lazy { CommandBuilder() }
    }

    fun sendVolumeState() {
        val params = AudioState.instance
        val maxVolume = params.getMaxVolume()
        val volume = params.getVolume()
        val maxCallVolume = params.getMaxCallVolume()
        val callVolume = params.getCallVolume()
        val isActive = params.audioManager.isMusicActive
        // The first field is 1 while music is playing and 0 otherwise.
        val packet = commManagerLazy.value.buildVolumePacket(
            if (isActive) 1 else 0,
            volume,
            maxVolume,
            callVolume,
            maxCallVolume
        )
        sendDelayed(packet)
    }

    /**
     * Nothing is sent unless the band has reported support through the
     * "notification_switch_support" flag.
     */
    fun setNotificationSwitch(pkg: Int) {
        AppLogger.instance.log("设置消息推送开关：$pkg ")
        //判断是否支持消息开关
        if (PreferenceStore.instance.getBoolean("notification_switch_support", false)) {
            val temp2 = commManagerLazy.value

            val byteArr = ByteUtil.hexToBytes(Integer.toHexString(pkg))
            DebugLog.log("输出binArr==" + byteArr + byteArr.size)
            // the switch bits are sent little-endian, padded to 8 bytes
            val dataBytes = when (byteArr.size) {
                1 -> {
                    temp2.buildPacket(2.toByte(), 41.toByte(),
                        byteArrayOf(byteArr[0], 0, 0, 0, 0, 0, 0, 0))
                }
                2 -> temp2.buildPacket(
                    2.toByte(),
                    41.toByte(),
                    byteArrayOf(byteArr[1], byteArr[0], 0, 0, 0, 0, 0, 0)
                )
                3 -> temp2.buildPacket(
                    2.toByte(),
                    41.toByte(),
                    byteArrayOf(byteArr[2], byteArr[1], byteArr[0], 0, 0, 0, 0, 0)
                )
                else -> temp2.buildPacket(2.toByte(), 41.toByte(), byteArr)
            }
            sendDelayed(dataBytes)


        }
    }//end setNotificationSwitch

    override fun syncData(date: Date) {
        AppLogger.instance.log("数据同步 todayQuery ")

        val temp = commManagerLazy.value
        DebugLog.log("发送指令请求电量")
        val batteryPacket = temp.buildStatePacket(4.toByte(), 64.toByte())
        enqueueInstruction(batteryPacket)

        val dialPacket = commManagerLazy.value.buildDialPacket(0.toByte())
        enqueueInstruction(dialPacket)
        AppLogger.instance.log("command_a2d_getdial_pack " + commandQueue.last().contentToString())

        val sleepDate = DateUtils.instance.getSleepDate(date)

        // step data, requested twice
        val stepPacket = getCommManager().buildPacket(10.toByte(), (-90).toByte(), byteArrayOf(3))
        enqueueInstruction(stepPacket)
        val currentStepPacket = getCommManager().buildPacket(10.toByte(), (-90).toByte(), byteArrayOf(3))
        enqueueInstruction(currentStepPacket)

        enqueueInstruction(getCommManager().buildDatePacket(3.toByte(), date))
        enqueueInstruction(getCommManager().buildDatePacket(1.toByte(), date))
        // The same type 1 request is also made for the date returned by getSleepDate.
        enqueueInstruction(getCommManager().buildDatePacket(1.toByte(), sleepDate))
        enqueueInstruction(getCommManager().buildDatePacket(2.toByte(), date))
        enqueueInstruction(getCommManager().buildDatePacket(5.toByte(), date))
        enqueueInstruction(getCommManager().buildDatePacket(7.toByte(), date))
        enqueueInstruction(getCommManager().buildDatePacket(8.toByte(), date))

        enqueueInstruction(getCommManager().buildStatePacket(2.toByte(), 71.toByte()))

        // temperature data from the given date and time
        val year = (DateFormatter.getYear(date) - 2000).toByte()
        val month = DateFormatter.getMonth(date).toByte()
        val day = DateFormatter.getDay(date).toByte()
        val hour = DateFormatter.getHour(date).toByte()
        val minute = DateFormatter.getMinute(date).toByte()
        val second = DateFormatter.getSecond(date).toByte()
        val tempPacket = getCommManager().buildPacket(18.toByte(), 1.toByte(),
                byteArrayOf(year, month, day, hour, minute, second, second))
        enqueueInstruction(tempPacket)

        enqueueInstruction(getCommManager().buildDatePacket(4.toByte(), date))

        // This counts every packet waiting in the queue, including any that were queued before
        // this call, not only the ones added above.
        pendingCount = commandQueue.size

    }

    override fun isConnected(): Boolean {
        val bleBluetooth = bleLazy.value.bleBluetooth
        // A null bleBluetooth counts as state 0, so this reports not connected.
        return (bleBluetooth?.connectionState ?: 0) == 2
    }

    override fun sendUnitSettings(playSound: Boolean) {
        val unitMode = PreferenceStore.instance.getInt("CURR_UNIT", 0)
        val TEMP_UNIT = PreferenceStore.instance.getInt("CURR_UNIT_TEMP", 0)

        val packet = commManagerLazy.value.buildUnitPacket(unitMode,  TEMP_UNIT)
        sendDelayed(packet)
    }

    override fun sendWristGesture(open: Boolean, isWristOpen: Boolean) {
        val temp = commManagerLazy.value
        DebugLog.log("发送抬手亮屏  isWristOpen $isWristOpen")

    // The payload is [0, open, isWristOpen], with 1 for true and 0 for false.
    val gestureBytes: ByteArray = temp.buildPacket(
            4.toByte(), 74.toByte(),
            byteArrayOf(0.toByte(), if (open) 1.toByte() else 0.toByte(), if (isWristOpen) 1.toByte() else 0.toByte()))

        sendDelayed(gestureBytes)
        AppLogger.instance.log("手势控制 gestureBytesZD  " + gestureBytes.contentToString())
    }

    override fun removeConnectListener() {
        val bleManager = bleLazy.value

        // The listener is removed only when bleBluetooth exists. Otherwise it stays in
        // connectListeners.
        connectionListener?.let {
            if (bleManager.bleBluetooth == null) {
                Log.d("[FundoBluetoothManager]", "BLEBluetooth is null")
            } else {
                val listenList = bleManager.connectListeners

                if (listenList.contains(it)) {
                    listenList.remove(it)
                    // The shortened list is pushed to bleBluetooth so that it stops notifying the
                    // removed listener.
                    bleManager.bleBluetooth?.updateListeners(listenList)
                }
            }
        }?:run {
            Log.d("[FundoBluetoothManager]", "FundoConnectListener is null")
        }
    }

    override fun upgradeFirmware(filePath: String) {

        // The path is stored before routing, so it is set even when the bracelet type is unknown.
        firmwarePath = filePath
        //与平台相关的设置：
        var myDeviceInfo = AppDeviceHolder.instance.device()
        var address_dfu = myDeviceInfo.dfuBleAddress
        var braceletType = myDeviceInfo.braceletType


        when (braceletType) {
            "0" -> {
                AppLogger.instance.log("启动 nordic平台 升级方法")
                startDfuUpdate(filePath, myDeviceInfo.bleAddress)
            }
            "10" -> {
                AppLogger.instance.log("启动 原相平台 升级方法")
                // Below API 23 this type starts nothing and logs nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startOtaUpgrade(filePath)
                }
            }
            "20", "21", "22" -> {
                AppLogger.instance.log("启动 锐域平台 升级方法")
                startRkFirmware(filePath)
            }
            "100" -> {
                AppLogger.instance.log("锐域平台 新升级方式")
                resetConnectionState()
                val file = File(filePath)
                // This throws FileNotFoundException if the file is missing, after the connection
                // state has already been reset.
                val inputStream = FileInputStream(file)
                OtaManager.getInstance().startUpgrade(inputStream)
                OtaManager.getInstance().upgradeListener = DfuProgressListener()
            }
            else -> {
                AppLogger.instance.log("未知主板类型  "+myDeviceInfo.toString())
            }
        }
    }

    override fun setReminds(reminds: List<RemindBean>) {
        super.setReminds(reminds)
        syncReminders()
    }

    override fun sendDrinkReminds(reminds: RemindBean) {
        val values = HashMap<String, Any>()
        with(values){
        put("enable", reminds.open)
        // Any null field throws here, before anything is built or sent.
        put("startHour", reminds.startHour!!)
        put("startMin", reminds.startMinute!!)
        put("endHour", reminds.endHour!!)
        put("endMin", reminds.endMinute!!)
        put("repeat", reminds.repeat!!)
        put("interval", reminds.interval!!)
    }
        AppLogger.instance.log("saveDrinkRemidns $values")

        val commManager = commManagerLazy.value
        val enable = if (values["enable"] as Boolean) 1 else 0
        val startHour = values["startHour"] as Int
        val startMin = values["startMin"] as Int
        val endHour = values["endHour"] as Int
        val endMin = values["endMin"] as Int
        val repeat = values["repeat"] as String
        val interval = values["interval"] as Int
        val data = ByteArray(8)
        data[0] = enable.toByte()
        data[1] = startHour.toByte()
        data[2] = startMin.toByte()
        data[3] = endHour.toByte()
        data[4] = endMin.toByte()
        // weekday flags plus a trailing 0 bit, read in reverse as one byte
        val repeatBits = repeat + "0"
        data[5] = ByteUtil.binaryToByte(StringBuffer(repeatBits).reverse().toString())
        // interval as two little-endian bytes
        val intervalBytes = ByteUtil.hexToBytes(Integer.toHexString(interval))
        // Results longer than two bytes match no branch, so data[6] and data[7] keep their default
        // 0.
        when (intervalBytes.size) {
            0 -> {
                data[6] = 0
                data[7] = interval.toByte()
            }
            1 -> {
                data[6] = intervalBytes[0]
                data[7] = 0
            }
            2 -> {
                data[6] = intervalBytes[1]
                data[7] = intervalBytes[0]
            }
        }
        DebugLog.log("喝水提醒   " + values.toString())
        val packet = commManager.buildPacket(2.toByte(), 40.toByte(), data)
        sendDelayed(packet)
    }

}
