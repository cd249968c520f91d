package app.device.sync

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.device.ble.BandController
import app.event.MessageEvent
import app.firmware.update.dfu.DfuManager2
import app.device.state.AppState
import app.util.AppLogger
import app.util.DateConverter
import app.util.DelayRunner
import app.device.util.PrefsHelper
import app.device.util.audio.AudioState
import app.device.util.context.ContextHolder
import app.bluetooth.BluetoothCommandManager
import app.bluetooth.CommandBuilder
import app.bluetooth.ContactCallManager
import app.sdk.model.ReturnDial
import app.sdk.util.ByteUtil
import app.util.DateUtils as DateFormatter
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.vicpin.krealmextensions.createOrUpdate as a
import com.vicpin.krealmextensions.queryFirst as l
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 设备连接配置管理类
 * 管理设备配置及连接状态。
 */
class DeviceSyncManager : BandController {

    /**
     * These are created on first access and shared by every DeviceSyncManager instance.
     */
    companion object {
        // 单例实例
        val bleLazy: Lazy<BluetoothCommandManager> = lazy { BluetoothCommandManager.getInstant() }
        val commManagerLazy: Lazy<CommandBuilder> = lazy { CommandBuilder() }
        val accountLazy: Lazy<AccountComm> = lazy { AccountComm() }
    }

    var connectState: DfuManager2? = null
    var busy: Boolean = false
    var lastCommandId: Byte = 0
    var lastCommandArg1: Byte = 0
    var lastCommandArg2: Byte = 0
    var busy2: Boolean = false

    val deviceSession = DelayRunner()
    val commandQueue: Queue<ByteArray> = ConcurrentLinkedQueue()
    val remindStateTwo = DelayRunner()
    val mainHandler = UiMessageHandler(Looper.getMainLooper())


    fun startDataSync() {
        AppLogger.log("数据同步 deviceConnectedSuccess ")
        // Clears both this queue and the BLE manager's send queue, so commands left over from a
        // previous session are not replayed.
        resetConnectionState()

        // 清空指令队列
        commandQueue.clear()

        // 同步固件数据
        enqueueInstruction(commManagerLazy.value.buildCommand(0x01.toByte(), 0x12.toByte()))

        // 手环时间
        enqueueInstruction(commManagerLazy.value.buildTimeCommand(commManagerLazy.value.getTimeZone(ContextHolder.get()).toByte(), !PrefsHelper.getBoolean("IS_12HOURFORMAT", false)))
        // The stored flag means 12-hour format, so it is negated here and in the time command
        // above. Both commands receive true for 24-hour display.
        enqueueInstruction(commManagerLazy.value.buildHourFormatCommand(!PrefsHelper.getBoolean("IS_12HOURFORMAT", false)))

        // 温度配置
        enqueueInstruction(commManagerLazy.value.buildCommand(0x12.toByte(), 0x08.toByte()))
        // 设备设置
        enqueueInstruction(commManagerLazy.value.buildCommand(0x02.toByte(), 0x2E.toByte()))

        // 表盘尺寸
        enqueueInstruction(commManagerLazy.value.buildCommand(0x16.toByte(), 0x05.toByte()))

        // 联系人数量
        enqueueInstruction(commManagerLazy.value.buildCommand(0x04.toByte(), 0x60.toByte()))
        AppDeviceHolder.getInstance().applyConfig(AppDeviceHolder.getInstance().getConfig())

        val audioState = AudioState.getInstance()
        val isLeRingOpen = audioState.getCallVolume()
        val currentVol = audioState.getMusicVolume()
        val maxVol = audioState.getMusicMaxVolume()
        val bandBright = audioState.getCallMaxVolume()

        val am = AudioState.getInstance().audioManager
        val isMusicActive = am.isMusicActive
        AppLogger.log("音乐当前播放状态：$isMusicActive")

        // Playback state is sent as 1 when music is active and 0 otherwise, along with the current
        // and maximum volumes.
        enqueueInstruction(commManagerLazy.value.buildMusicVolumeCommand(if (isMusicActive) 1 else 0, currentVol, maxVol, isLeRingOpen, bandBright))

        // 将待处理数量设置为等待同步的项目总数。
        val count = commandQueue.size
        pendingCount = count
    }

    fun connectDevice(address: String) {
        AppLogger.log("address $address")
        // An empty address skips the connect attempt, but auto-reconnect is still enabled and the
        // queues are still cleared.
        if (address.isNotEmpty()) {
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
            // The connect call happens only while Bluetooth is enabled. getRemoteDevice rejects a
            // malformed address before this check.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                ContactCallManager.connect(device.address)
            }
        }
        bleLazy.value.setAutoReconnect(true)
        resetConnectionState()
    }


    fun resetConnectionState() {
        // 清空指令队列并重置发送状态
        commandQueue.clear()
        val sendQueue = bleLazy.value.sendQueue
        sendQueue.sending = false
        sendQueue.commands.clear()
    }


    /**
     * 保存运动记录
     */
    fun saveSportRecord(map: HashMap<String, Any>) {
        // Every scalar field must be present and hold an Int, or the cast throws. Only the list
        // fields may be missing.
        val year = map["year"] as Int
        val month = map["month"] as Int
        val day = map["day"] as Int
        val hour = map["hour"] as Int
        val minute = map["minute"] as Int
        val second = map["second"] as Int
        val kind = map["type"] as Int
        val sportTime = map["sportTime"] as Int
        val sportDistance = map["sportDistance"] as Int
        val sportCalorie = map["sportCalorie"] as Int
        val sportStep = map["sportStep"] as Int
        val maxHeart = map["maxHeart"] as Int
        val avgHeart = map["avgHeart"] as Int
        val minHeart = map["minHeart"] as Int
        val maxFrequency = map["maxFrequency"] as Int
        val avgFrequency = map["avgFrequency"] as Int
        val minFrequency = map["minFrequency"] as Int
        val maxPace = map["maxPace"] as Int
        val avgPace = map["avgPace"] as Int
        val minPace = map["minPace"] as Int
        val gpsNumber = map["gpsNumber"] as Int
        val gpsData = map["gpsList"] as List<Any>?
        val stepFrequencyDate = map["stepList"] as List<Any>?
        val heartRateDate = map["hrList"] as List<Any>?
        val kilometerData = map["kilometerList"] as List<Any>?  // 公里数据
        val swimData = map["swimList"] as List<Any>?

        val dataTime = DateFormatter.parse("${DateConverter.formatDate("$year-$month-$day")} $hour:$minute:$second", "yyyy-MM-dd HH:mm:ss")

        AppLogger.log("运动数据接收  ${gpsData?.size}")

        val sportKind1 = kind
        var sportKind = sportKind1

        // Codes 1 to 5 keep their value, and the listed codes are remapped, for example 0x08
        // becomes 12. Any code not listed is stored unchanged.
        when (sportKind) {
            1 -> {}
            2 -> {}
            3 -> {}
            4 -> {}
            5 -> {}
            0x08 -> sportKind = 12
            0x09 -> sportKind = 8
            0x0A -> sportKind = 10
            0x0B -> sportKind = 6
            0x0D -> sportKind = 22
            0x0E -> sportKind = 15
            0x0F -> sportKind = 16
            0x10 -> sportKind = 13
            0x11 -> sportKind = 11
            0x12 -> sportKind = 7
            0x18 -> sportKind = 17
            0x19 -> sportKind = 18

            0x1A -> sportKind = 19
            0x1B -> sportKind = 20
            0x1C -> sportKind = 21
            0x32 -> sportKind = 14
            0x33 -> sportKind = 9
        }


        // Both values are divided by 1000, so an sportDistance of 2500 is stored as 2.5.
        val distance = sportDistance / 1000f
        val calories = sportCalorie / 1000f
        AlarmStore.saveSportData(
            dataTime, sportKind, sportTime, sportStep, distance, calories,
            maxHeart, minHeart, avgHeart, maxFrequency, minFrequency, avgFrequency, maxPace, minPace, avgPace, null, null, null,
            gpsData, 2, stepFrequencyDate, heartRateDate, kilometerData, swimData
        )
    }


    fun isConnectActivityTop(): Boolean {
        val mActivityManager =
            OSportApplciation.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the top task is read. If there is no task or it has no top activity, this throws
        // instead of returning false.
        val runningTask = mActivityManager.getRunningTasks(1)
        val topActivity = runningTask[0].topActivity!!
        val className = topActivity.className
        return className == ConnectActivity::class.java.name
    }

    fun isFirmwareActivityTop(): Boolean {
        val mActivityManager =
            OSportApplciation.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTask = mActivityManager.getRunningTasks(1)
        val topActivity = runningTask[0].topActivity!!
        val className = topActivity.className
        return className == FirmwareUpdateActivity::class.java.name
    }


    /**
     * 处理表盘信息
     */
    fun handleDialInfo(returnDial: ReturnDial) {
        AppLogger.log("手表-》App 表盘信息：$returnDial")
        val commandType = returnDial.type

        when (commandType) {
            // For dial version 1, this queues the 0x81 and 0x84 requests, whose replies are
            // handled by the branches below. The version is saved in either case.
            0 -> {
                if (returnDial.dialVersion == 1) {
                    enqueueInstruction(commManagerLazy.value.buildDialCommand(0x81.toByte()))
                    enqueueInstruction(commManagerLazy.value.buildDialCommand(0x84.toByte()))
                } else {
                    AppLogger.log("DIAL_MAIN_FRAGMENT_REFRESH")
                    Handler(Looper.getMainLooper()).postDelayed(RefreshRunnable.FIRST, 3000)
                }

                PrefsHelper.putInt("oplayer_device_dial_version", returnDial.dialVersion)

                // app 内部通信
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("DIAL_KCT_SUPPORT"))
                PrefsHelper.putInt("device_support_dial", returnDial.dialStateInfo.supportDial)
                PrefsHelper.putInt("device_support_bg_switch", returnDial.dialStateInfo.supportBgSwitch)
            }

            0x81 -> {
                // 检索自定义表盘
                val data = returnDial.customDialInfo
                // Only one ZdDialInfo record is kept. The stored one is reused, and a new id is
                // assigned only when none exists yet, so 0x81 and 0x84 update the same record.
                val dial = ZdDialInfo().l()
                    ?: ZdDialInfo().apply {
                        id = incrementaID()
                    }

                // 设备MAC地址
                dial.macAddress = AppDeviceHolder.getInstance().getDevice().bleAddress

                dial.dialCount = data.dialCount
                dial.dialCustomizeCount = data.customizeCount
                dial.dialPrefabCount = data.prefabCount
                dial.dialId = data.dialId
                val customizeDialIdList = data.customizeDialList
                val prefabDialIdList = data.prefabDialList
                val customizeList = b0.d.v0<Long>()
                val prefabList = b0.d.v0<Long>()
                for (dialId in customizeDialIdList) {
                    customizeList.add(dialId)
                }
                for (dialId in prefabDialIdList) {
                    prefabList.add(dialId)
                }
                dial.dialCustomizeList = customizeList
                dial.dialPrefabList = prefabList
                // 保存表盘數據
                dial.a()

                Handler(Looper.getMainLooper()).postDelayed(RefreshRunnable.SECOND, 2000)
            }

            0x84 -> {
                AppLogger.log("保存表盘信息到本地！！！")
                val data = returnDial.dialSize
                val dial = ZdDialInfo().l()
                    ?: ZdDialInfo().apply {
                        id = incrementaID()
                    }
                dial.screenType = data.screenType
                dial.dialWidth = data.width
                dial.dialHeight = data.height
                // 保存表盘信息
                dial.a()


                val androidBandVersion = OSportApplciation.getRemoteConfig().getString("otav2_url")

                try {
                    GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 发送功能配置命令
     */
    fun sendFunctionCommand() {

        enqueueInstruction(commManagerLazy.value.buildCommand(0x02.toByte(), 0x40.toByte()))
    }

    var pendingCount = 0 // 记录同步总条数
    var receivedBytes: Int = 0
    var maxRetries = 4

    /**
     * Sends one queued command per call and is synchronized so two callers cannot poll the queue
     * at once. busy2 and receivedBytes are reset on every call, so they only describe the command
     * just sent. A disconnected device takes the same exit as an empty queue.
     */
    @Synchronized
    fun sendNextCommand() {
        busy2 = false
        receivedBytes = 0
        if (isConnected() && commandQueue.isNotEmpty()) {
            busy2 = true
            val nextCommand = commandQueue.poll()
            bleLazy.value.sendCommand(nextCommand)
            // Bytes 6, 7 and 8 of the outgoing frame are kept as the last command id and
            // arguments, so every queued command must be at least 9 bytes long.
            lastCommandId = nextCommand?.get(0x06) ?: 0
            lastCommandArg1 = nextCommand?.get(0x07) ?: 0
            lastCommandArg2 = nextCommand?.get(0x08) ?: 0
            AppLogger.log("命令发送 nextCommand 发送数据 ${ByteUtil.toHexString(nextCommand)}")
            awaitResponse(nextCommand!!)


            // 通知同步进度(已发 : 总需)
            AppState.getInstance().progressListener?.onIntPair(pendingCount - commandQueue.size, pendingCount)
        } else {
            AppLogger.log(" nextCommand 停止计时器")
            // 同步完成后。告诉app并不发命令
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("dial_main_complete_synchronously"))
            pendingCount = 0
            commandQueue.clear()

            remindStateTwo.stop()
        }
    }
}
