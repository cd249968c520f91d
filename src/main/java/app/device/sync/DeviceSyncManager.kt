package app.device.sync

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.bluetooth.BluetoothCommandManager
import app.bluetooth.CommandBuilder
import app.bluetooth.CommandListener
import app.bluetooth.ConnectListener
import app.bluetooth.util.ByteUtil
import app.device.control.BandController
import app.event.MessageEvent
import app.firmware.update.dfu.DfuManager2
import app.util.AppLogger
import app.util.DelayRunner
import app.util.ThemeColorHelper
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.vicpin.krealmextensions.save as p
import java.io.File
import java.util.Date
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

class DeviceSyncManager : BandController {
    var maxRetries: Int = 4
    private var packSum: Int = 0
    private var lastPackLength: Int = 0
    private var chunkSize: Int = 150
    private var connectState: DfuManager2? = null
    private var lastCommandId: Byte = 0
    private var lastCommandArg1: Byte = 0
    private var lastCommandArg2: Byte = 0
    private var pendingCount: Int = 0
    private var expectedPackIndex: Int = 0
    private var expectedLength: Int = 0
    private var receivedBytes: Int = 0
    private var ackCount: Int = 0
    private var pendingData: ByteArray? = null
    private val contactQueue: Queue<ByteArray> = ConcurrentLinkedQueue()
    private val deviceSession: DelayRunner = DelayRunner()
    private val remindStateTwo: DelayRunner = DelayRunner()

    private var isSyncing = false
    private var firmwarePath: String? = null
    private var cameraActive = false
    private var busy = false
    private var busy2 = false
    val mainHandler: Handler = UiMessageHandler(Looper.getMainLooper())



    private val connectionListener: ConnectListener = object : ConnectListener {
        override fun onConnectState(state: Int) {
            AppLogger.log("  onConnectState    $state")
            val deviceInfo = AppDeviceHolder.getInstance().getDeviceInfo()
            // While the device is flagged DFU, connect states only drive the firmware upgrade.
            // Every state returns before the normal handling below.
            if (deviceInfo.isDFU) {
                AppLogger.log("连接DFU设备  $state")
                when (state) {
                    1 -> AppLogger.log("deviceDFUStateConnect: 正在连接中")
                    2 -> {
                        BleDeviceManager.getInstance().stopScan()
                        AppLogger.log("DFU设备连接成功  准备开始升级")
                        val device = AppDeviceHolder.getInstance().getDeviceInfo()
                        val currentDfuAddress = device.dfuBleAddress
                        // braceletType picks the upgrader. Branches "0", "10", "20" and "21" need
                        // firmwarePath and do nothing when it is null.
                        when (device.braceletType) {
                            "0" -> {
                                firmwarePath?.let { path ->
                                    AppLogger.log("nordic 平台开始升级  $path")
                                    AppLogger.log("nordic 文件是否存在  ${File(path).exists()}")
                                    NordicUpgrader.getInstance().upgrade_DFU(path, currentDfuAddress)
                                }
                            }
                            "10" -> {
                                firmwarePath?.let { path ->
                                    if (!isFirmwareActivityTop()) {
                                        val context = OSportApplciation.getContext()
                                        val intent = Intent(context, FirmwareUpdateActivity::class.java)
                                        intent.putExtra("IsUnfinished", true)
                                        // 268468224 is FLAG_ACTIVITY_NEW_TASK |
                                        // FLAG_ACTIVITY_CLEAR_TASK. The new-task flag is needed to
                                        // start an activity from the application context.
                                        intent.addFlags(268468224)
                                        context.startActivity(intent)
                                    }
                                    val sdkVersion = Build.VERSION.SDK_INT
                                    // Below API 23 the update screen still opens, but no OTA
                                    // upgrade starts.
                                    if (sdkVersion >= 23) {
                                        startOtaUpgrade(path)
                                    }
                                }
                            }
                            "20", "21" -> {
                                AppLogger.log("启动 锐域平台 升级方法 filePath ${firmwarePath.isNullOrEmpty()} ")
                                firmwarePath?.let { path ->
                                    if (!isFirmwareActivityTop()) {
                                        val context = OSportApplciation.getContext()
                                        val intent = Intent(context, FirmwareUpdateActivity::class.java)
                                        intent.putExtra("IsUnfinished", true)
                                        intent.addFlags(268468224)
                                        context.startActivity(intent)
                                    }
                                    startRkFirmware(path)
                                }
                            }
                            else -> {
                                AppLogger.log("nordic 平台开始升级  ${device.dfuFilePath}")
                                AppLogger.log("nordic 文件是否存在  ${File(device.dfuFilePath).exists()}")
                                startDfuUpdate(device.dfuFilePath, device.bleAddress)
                            }
                        }
                        return
                    }
                }
                return
            }

            when (state) {
                1 -> {
                    AppLogger.log("onConnectState: 连接中")
                    BleDeviceManager.getInstance().handleConnectState("CONNECTIONNTING")
                    return
                }
                2 -> {
                    val deviceAddress = deviceInfo.bleAddress
                    if (deviceAddress.isNotEmpty()) {
                        // The DFU address is derived from the normal address and stored, so the
                        // "0" branch can reach the device once it is in DFU mode.
                        val inverted = ThemeColorHelper.DEFAULT_FLAG.toDfuAddress(deviceAddress)
                        deviceInfo.dfuBleAddress = inverted
                        AppDeviceHolder.getInstance().saveDeviceInfo(deviceInfo)
                    }
                    AppLogger.log("onConnectState: 连接成功  $deviceInfo")

                    // The first command goes out one second after the connect report, on the main
                    // thread.
                    Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                        override fun run() {
                            val array = getCommManager().buildCommand((-125).toByte(), 1.toByte())
                            AppLogger.log("连接成功 array " + array.contentToString())
                            enqueueInstruction(array)
                        }
                    }, 1000)

                    // btAddress2 is updated only when serverParameter exists. Both paths return
                    // without further work.
                    val globalServerParameter = OSportApplciation.serverParameter
                    if (globalServerParameter != null) {
                        globalServerParameter.btAddress2 = deviceInfo.bleAddress
                        return
                    }

                    return
                }
                // States 0 and 3 are both treated as failure. Local state is reset before the
                // reconnect is requested.
                0, 3 -> {
                    AppLogger.log("onConnectState: 连接失败")
                    resetConnectionState()
                    BleDeviceManager.getInstance().handleConnectState("CONNECTION_FAILED_RECONNECT")
                }
                10 -> {
                    AppLogger.log("onConnectState: 配对取消")
                    BleDeviceManager.getInstance().handleConnectState("state_bond_none")
                }
                12 -> {
                    AppLogger.log("onConnectState: 配对完成")
                    BleDeviceManager.getInstance().handleConnectState("state_bond_bonded")
                }
                else -> return
            }
        }
        override fun onCommand_d2a(data: ByteArray) {
            AppLogger.logWithTag(5, "命令发送", " Receive " + ByteUtil.toHexString(data))

            // This holds the length of the current packet, not an index. The split-message byte
            // count adds it up.
            expectedPackIndex = data.size
            // Packets starting with 0xBA carry a header; other packets continue the previous one
            run received@{
                if (data[0] == 186.toByte()) {
                    // && binds tighter than ||, so a header shorter than 12 bytes is always
                    // dropped, and a longer one is dropped only when busy2 is false and
                    // commandQueue is empty. Either way parseCommand below still runs.
                    if (!busy2 && commandQueue.isEmpty() || data.size < 12) {
                        return@received
                    }
                    // ackCount is zero only when the top two bits of byte 1 are clear. Only zero
                    // lets the next queued command go out.
                    ackCount = (data[1].toInt() shr 6)
                    AppLogger.log("是否有下一条数据：$ackCount")

                    val byte2 = data[2]
                    val byte3 = data[3]
                    val bodyLength = ByteUtil.bytesToInt(byteArrayOf(byte2, byte3))
                    // The declared body length plus 8 header bytes is the full message size. A
                    // body of 16 gives 24 expected bytes.
                    expectedLength = bodyLength + 8
                    AppLogger.log(
                        "主命令：" + String.format("%02X", data[8]) +
                            " 副命令：" + String.format("%02X", data[10]) +
                            " 此条数据的长度：" + expectedLength
                    )
                    val strpos = data[8];
                    val subpos = data[10]
                    // Main 0x04, sub 0x61 starts syncData and skips the queue and ack handling.
                    // The packet is still parsed below.
                    if (strpos == 4.toByte() && subpos == 97.toByte()) {
                        syncData(Date())
                        return@received
                    }
                    // A header packet shorter than the full message starts a split message. Its
                    // size seeds receivedBytes, and the continuation packets below add theirs.
                    if (expectedLength != expectedPackIndex) {
                        receivedBytes += expectedPackIndex
                    } else if (lastCommandId == data[6] && lastCommandArg1 == data[7]
                        && lastCommandArg2 == data[8]
                    ) {
                        // A reply to main 0x0A, sub 0xBA is answered with bytes 14 and 13 in
                        // swapped order, followed by 0x01.
                        if (data[8] == 10.toByte() && data[10] == 186.toByte()) {
                            if (data.size > 13) {
                                val sendData = getCommManager().buildDataCommand(
                                    10.toByte(),
                                    (-70).toByte(), byteArrayOf(data[14], data[13], 0x01)
                                )
                                enqueueInstruction(sendData)
                                sendNextCommand()
                                AppLogger.log("新运动回复 发送数据 " + sendData.contentToString())
                            }
                        } else {
                            if (ackCount == 0)
                                sendNextCommand()
                            else awaitResponse(data)
                        }
                    }
                } else {
                    awaitResponse(data)
                    receivedBytes += expectedPackIndex
                    AppLogger.log("字节长度：$receivedBytes / $expectedLength")
                    // receivedBytes is reset only on an exact match with expectedLength. The next
                    // command goes out only when ackCount is also zero.
                    if (expectedLength == receivedBytes) {
                        receivedBytes = 0
                        AppLogger.log("长度对应开始发送下一条数据")
                        if (ackCount == 0)
                            sendNextCommand()
                    }
                }
                // This runs for header and continuation packets alike. Main 0x0A with sub 0xBA or
                // 0xA5 and no further data ends a sync.
                if (data.size > 10 && data[8] == 10.toByte() && (data[10] == 186.toByte() || data[10] == 165.toByte()) && ackCount == 0) {
                    AppLogger.log("同步完成最后一条命令！！！")
                    org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("update_notifi"))
                }
            }
            // Every packet reaches the parser, including those left by return@received.
            getCommManager().parseCommand(OSportApplciation.getContext(), data, commandListener)
        }
        override fun onConnectDevice(device: BluetoothDevice?) {
        }

    }

    companion object {
        /**
         * Each lazy is created once under a lock, so every caller shares one manager, one
         * Bluetooth helper and one command builder.
         */
        private val accountLazy: Lazy<DeviceSyncManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceSyncManager() }
        private val bleLazy: Lazy<BluetoothCommandManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BluetoothCommandManager() }
        private val commManagerLazy: Lazy<CommandBuilder> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CommandBuilder() }

        fun getInstance(): DeviceSyncManager = accountLazy.value
        fun getDeviceHelper(): BluetoothCommandManager = bleLazy.value
        fun getCommManager(): CommandBuilder = commManagerLazy.value
    }

    override fun sendHeartRateRemind(reminds: RemindBean) {
        // Any null hour, minute or interval throws here, and nothing is sent.
        val hrData = hashMapOf(
            "enable" to reminds.open,
            "startHour" to reminds.startHour!!,
            "startMin" to reminds.startMinute!!,
            "endHour" to reminds.endHour!!,
            "endMin" to reminds.endMinute!!,
            "interval" to reminds.interval!!
        )
        val payload = getCommManager().command_a2d_setheartrate_pack(hrData)
        AppLogger.log("心率定时检测 heartZD = ${ByteUtil.toHexString(payload)}")
        sendDelayed(payload)
    }

    override fun sendNotDisturbRemind(reminds: RemindBean) {
        // Any null hour or minute throws here, and nothing is sent.
        val disturbData = hashMapOf(
            "enable" to reminds.open,
            "startHour" to reminds.startHour!!,
            "startMin" to reminds.startMinute!!,
            "endHour" to reminds.endHour!!,
            "endMin" to reminds.endMinute!!
        )
        val hexCommand = getCommManager().command_a2d_setnotdisturb_pack(disturbData)
        sendDelayed(hexCommand)
    }


    /**
     * This is declared after connectionListener. That is fine only because the listener reads it
     * in callbacks, not during construction.
     */
    private val commandQueue: Queue<ByteArray> = ConcurrentLinkedQueue()
    val dfuProgressListener: DfuProgressListenerAdapter =
        object : DfuProgressListenerAdapter() {
            override fun onDeviceConnecting(address: String?) {
                super.onDeviceConnecting(address)
                AppLogger.log("nordic 升级监听 onDeviceConnecting  $address")
            }

            override fun onDeviceConnected(address: String) {
                AppLogger.log("nordic 升级监听 固件升级  ")
            }

            override fun onDfuProcessStarting(address: String) {
                AppLogger.log("nordic 升级监听 开始固件升级中  ")
            }

            override fun onDfuProcessStarted(address: String) {
                AppLogger.log("nordic 升级监听 开始固件升级")
            }

            override fun onEnablingDfuMode(address: String) {
                AppLogger.log("dfu模式  s $address")
            }

            override fun onProgressChanged(
                address: String?,
                percent: Int,
                speed: Float,
                avgSpeed: Float,
                currentPart: Int,
                partsTotal: Int
            ) {
                super.onProgressChanged(address, percent, speed, avgSpeed, currentPart, partsTotal)
                AppLogger.log("nordic 升级监听  $percent")
                // Progress is posted offset by 100, so 0..100 percent arrives as 100..200. For
                // example, 40% is posted as 140.
                org.greenrobot.eventbus.EventBus.getDefault()
                    .post(MessageEvent("FIRMWARE_UPDATE_PROGRESS", percent + 100))
            }

            override fun onFirmwareValidating(address: String) {
                AppLogger.log("nordic 升级监听 固件校验中。。")
            }

            override fun onDeviceDisconnecting(address: String) {
                AppLogger.log("nordic 升级监听 固件设备断开中")
            }

            override fun onDeviceDisconnected(address: String) {
                AppLogger.log("nordic 升级监听 固件设备已断开")
            }

            override fun onDfuCompleted(address: String?) {
                super.onDfuCompleted(address)
                AppLogger.log("nordic 升级监听  onDfuCompleted")
                val device = AppDeviceHolder.getInstance().getDeviceInfo()
                // isDFU gates the upgrade branch of onConnectState.
                device.isDFU = false
                p(device)
                val context = OSportApplciation.getContext()
                // Only completion unregisters this listener. Errors and aborts leave it
                // registered.
                DfuServiceListenerHelper.unregisterProgressListener(
                    context,
                    dfuProgressListener
                )
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", true))
            }

            override fun onDfuAborted(address: String) {
                AppLogger.log("nordic 升级监听 固件升级退出")
            }

            override fun onError(
                address: String?,
                error: Int,
                errorType: Int,
                message: String?,
            ) {
                super.onError(address, error, errorType, message)
                AppLogger.logError(
                    "nordic 升级监听 固件升级失败 " + address + "  " + error + "   " + errorType + "  " + message
                )
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))

            }
        }
    /**
     * The command parser reports each decoded command here as a main byte, a sub byte and its
     * values.
     */
    private val commandListener: CommandListener =
        CommandListener { b1, b2, objects ->
            handleDeviceMessage(b1, b2, objects)
            AppLogger.log("OplayerCOMMAND==" + b1.toInt() + "+" + b2.toInt())
        }

}
