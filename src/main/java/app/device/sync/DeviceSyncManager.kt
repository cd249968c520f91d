/*
 * Runs the app side of a BLE band link: connection changes, one-at-a-time command sending, reply
 * reassembly and handling of what each reply carries. Outbound packets go through
 * enqueueInstruction, which sends the head of commandQueue and holds the rest until onCommand_d2a
 * sees a complete reply or the 2-second timer armed by awaitResponse fires. Every received packet
 * goes through CommandBuilder.parseCommand into handleDeviceMessage, which stores data and starts
 * the next step: pairing query, function query, startDataSync, then syncData. Dial, flash and
 * contact packets bypass the queue and advance on the band's own acknowledgements. Firmware
 * upgrades are chosen by braceletType, and a reconnect in DFU mode resumes with firmwarePath.
 */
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
import app.band.BandController
import app.event.MessageEvent
import app.firmware.update.dfu.DfuManager2
import app.util.AppLogger
import app.util.DelayRunner
import app.util.ThemeColorHelper
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.vicpin.krealmextensions.save
import java.io.File
import java.util.Date
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import android.app.ActivityManager
import android.media.AudioManager
import com.dradanor.orunningplus.function.camera.CameraActivity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import app.device.state.AppState
import app.util.DateUtils.DateConverter
import app.util.PreferenceStore as PrefsHelper
import app.util.audio.AudioState
import app.util.locale.ContextHolder
import app.bluetooth.ContactCallManager
import app.sdk.model.ReturnDial
import app.util.DateUtils as DateFormatter
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.queryFirst
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.app.PendingIntent
import android.telephony.SmsManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.constants.EventKeys
import app.ringer.PhoneRingPlayer as FindPhoneHelper
import app.device.sync.DeviceManager as DeviceInfoManager
import app.device.sync.DeviceManager as AppDeviceHolder
import app.device.sync.AlarmStore
import app.device.sync.AlarmStore as HealthDataSaver
import app.device.sync.RemindQuery as HeartRateRemindQuery
import app.device.sync.SaveRemindSwitchCoroutine
import app.device.sync.SaveRemindSwitchCoroutine as NewSystemConfigCoroutine
import app.util.ControlActionHelper
import app.util.DeviceFeatureHelper
import app.util.MediaKeyController as MusicControlHelper
import app.util.PreferenceStore
import app.util.Tracker as SportSyncTask
import app.util.audio.AudioState as VolumeHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.DeviceInfo
import com.vicpin.krealmextensions.deleteAll
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import app.bluetooth.BluetoothHelper as ClassicBluetoothHelper
import app.device.sync.BondScanCallback as ClassicBtConnectCallback
import sdk.model.CallBTState
import app.sdk.model.ReturnDial as DialInfo
import android.graphics.BitmapFactory
import android.util.Log
import app.bluetooth.DialTransfer
import app.ble.BleBluetooth
import app.bluetooth.util.ByteUtils
import app.bluetooth.util.ChecksumUtil
import app.debug.DebugLog
import app.constants.CacheDirs as Constants
import app.common.util.AvatarRenderer
import app.util.CrcTable
import app.util.FileUtils
import app.util.ImageUtils
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.zip.CRC32
import androidx.annotation.RequiresApi
import app.bluetooth.model.AlarmItem
import app.config.AppConfig
import app.firmware.update.pxi.BleGattCallback
import app.firmware.update.pxi.OtaHelper
import app.support.text.FullMutualToHalf
import app.util.DateUtils
import com.dradanor.orunningplus.bean.MenstruationBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.function.firmware.nordicota.OplayerDfuService
import com.vicpin.krealmextensions.query
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.InputStream
import no.nordicsemi.android.dfu.DfuServiceInitiator
import app.bluetooth.OtaManager
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothHeadset
import app.bluetooth.BluetoothHelper
import app.support.text.StringUtils
import app.bluetooth.model.WeatherForecast
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.UserInfo
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * 设备连接配置管理类
 * 管理设备配置及连接状态。
 */
class DeviceSyncManager : BandController {
    /**
     * Not a loop bound in the shown code: sendDialFile sets it to 3 after starting a flash
     * transfer, and sendFlashChunk stores the AGPS sync time only when it is 0 at the last chunk.
     * So both the default 4 and the dial value 3 skip that timestamp.
     */
    var maxRetries: Int = 4
    /**
     * Chunk count of the current flash transfer. It is set when the band accepts the transfer (sub
     * 2 in the else block of handleDeviceMessage), from pendingData's size and chunkSize.
     */
    private var packSum: Int = 0
    /**
     * pendingData.size % chunkSize. A value of 0 means the data splits evenly, and sendFlashChunk
     * then sends a full-sized chunk as the last one.
     */
    private var lastPackLength: Int = 0
    /**
     * Payload bytes per flash chunk. startFlashTransfer replaces the 150 default with
     * BleBluetooth.mtu - 0x15, so an MTU of 247 gives 226.
     */
    private var chunkSize: Int = 150
    var connectState: DfuManager2? = null
    /**
     * These three hold bytes 6, 7 and 8 of the command that sendNextCommand sent last.
     * onCommand_d2a takes a single-packet reply as the answer to it only when the reply's bytes 6,
     * 7 and 8 match all three.
     */
    private var lastCommandId: Byte = 0
    private var lastCommandArg1: Byte = 0
    private var lastCommandArg2: Byte = 0
    /**
     * Denominator of the sync progress that sendNextCommand reports. startDataSync and syncData
     * set it to the queue size after filling the queue; it goes back to 0 when the queue runs dry
     * or the device is unbound.
     */
    private var pendingCount: Int = 0
    /**
     * Byte length of the packet onCommand_d2a is handling right now. It is compared with
     * expectedLength and added to receivedBytes.
     */
    private var expectedPackIndex: Int = 0
    /**
     * Full length of the reply being received: the 16-bit value from bytes 2 and 3 of its 0xBA
     * header packet, plus 8.
     */
    private var expectedLength: Int = 0
    /**
     * Bytes gathered so far for a reply that is split across packets. It is reset by
     * sendNextCommand and when the total reaches expectedLength.
     */
    private var receivedBytes: Int = 0
    /**
     * Byte 1 of the last 0xBA header, sign-extended and shifted right by 6. It is zero only when
     * that byte's two high bits are clear, and only then does a finished reply release the next
     * queued command.
     */
    private var ackCount: Int = 0
    /**
     * File being pushed by startFlashTransfer. sendFlashChunk slices it and sets it back to null
     * after the last chunk, so any later acknowledgement finds nothing and returns.
     */
    private var pendingData: ByteArray? = null
    /**
     * Contact packets that are filled outside this class. sendContactsPacket sends one of them for
     * each band request (main 4, sub 99), straight to the link and outside commandQueue.
     */
    val contactQueue: Queue<ByteArray> = ConcurrentLinkedQueue()
    /**
     * Runs UnbindCallback 2 s after the unbind command is sent. It is cleared when the band itself
     * reports that it was unbound (main 4, sub 67).
     */
    private val deviceSession: DelayRunner = DelayRunner()
    /**
     * Reply timer. awaitResponse arms it for each sent command and each received packet, and
     * sendNextCommand stops it once the queue is empty.
     */
    private val remindStateTwo: DelayRunner = DelayRunner()

    var isSyncing = false
    /**
     * Set by upgradeFirmware and kept only in memory. When the band reconnects in DFU mode,
     * connectionListener reuses it to run the upgrade that matches braceletType.
     */
    private var firmwarePath: String? = null
    /**
     * Set by setCameraState, so that the band's next camera-open report (main 4, sub 70) is taken
     * as the echo of the app's own command and is swallowed once.
     */
    private var cameraActive = false
    /**
     * Chooses the progress scale for flash pushes. buildDialFile sets it, and sendFlashChunk then
     * posts 0–100 instead of 100–200.
     */
    var busy = false
    /**
     * True while a queued command has been sent and is still unanswered. enqueueInstruction sends
     * at once only when this is false and the queue is empty.
     */
    private var busy2 = false
    /**
     * Main-thread handler that startOtaUpgrade hands to the BleGattCallback it creates.
     */
    val mainHandler: Handler = UiMessageHandler(Looper.getMainLooper())



    /**
     * Receives link state changes and raw packets from BluetoothCommandManager once
     * registerConnectListener has added it to the manager's listener list.
     */
    private val connectionListener: ConnectListener = object : ConnectListener {
        override fun onConnectState(state: Int) {
            AppLogger.log("  onConnectState    $state")
            val deviceInfo = AppDeviceHolder.getInstance().getDeviceInfo()
            // A device marked isDFU is in upgrade mode. Only state 2 acts here, starting the
            // upgrade that suits braceletType; every other state returns without entering the
            // normal connect flow below.
            if (deviceInfo.isDFU) {
                AppLogger.log("连接DFU设备  $state")
                when (state) {
                    1 -> AppLogger.log("deviceDFUStateConnect: 正在连接中")
                    2 -> {
                        BleDeviceManager.getInstance().stopScan()
                        AppLogger.log("DFU设备连接成功  准备开始升级")
                        val device = AppDeviceHolder.getInstance().getDeviceInfo()
                        val currentDfuAddress = device.dfuBleAddress
                        // This matches the dispatch in upgradeFirmware, except that "22" and "100"
                        // are not listed here. They fall to else, which takes the file from
                        // dfuFilePath rather than firmwarePath.
                        when (device.braceletType) {
                            "0" -> {
                                // firmwarePath lives only in memory, so after a process restart
                                // this branch does nothing.
                                firmwarePath?.let { path ->
                                    AppLogger.log("nordic 平台开始升级  $path")
                                    AppLogger.log("nordic 文件是否存在  ${File(path).exists()}")
                                    // The DFU address saved at the last normal connect is
                                    // preferred, and the plain BLE address is used when it is
                                    // null.
                                    startDfuUpdate(path, currentDfuAddress ?: device.bleAddress)
                                }
                            }
                            "10" -> {
                                firmwarePath?.let { path ->
                                    if (!isFirmwareActivityTop()) {
                                        // The upgrade screen is opened with IsUnfinished only when
                                        // it is not already on top, so that a resumed upgrade has
                                        // a screen for the progress events.
                                        val context = OSportApplciation.getContext()
                                        val intent = Intent(context, FirmwareUpdateActivity::class.java)
                                        intent.putExtra("IsUnfinished", true)
                                        intent.addFlags(268468224)
                                        context.startActivity(intent)
                                    }
                                    val sdkVersion = Build.VERSION.SDK_INT
                                    // The OTA path needs API 23, because startOtaUpgrade is marked
                                    // RequiresApi M. Below that level the screen opens but no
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
                                    // startRkFirmware drops the bond and starts the DFU service 3
                                    // s later.
                                    startRkFirmware(path)
                                }
                            }
                            else -> {
                                // Unlike the cases above, this reads the file path from the saved
                                // device info and not from firmwarePath.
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

            // Normal, non-DFU connection states are passed to BleDeviceManager as state strings.
            // Codes that are not listed are ignored.
            when (state) {
                1 -> {
                    AppLogger.log("onConnectState: 连接中")
                    BleDeviceManager.getInstance().handleConnectState("CONNECTIONNTING")
                    return
                }
                2 -> {
                    // On connect, the DFU address is derived from the BLE address and saved, so
                    // that a later reconnect in DFU mode can be matched to this device.
                    val deviceAddress = deviceInfo.bleAddress
                    if (deviceAddress.isNotEmpty()) {
                        val inverted = ThemeColorHelper.DEFAULT_FLAG.toDfuAddress(deviceAddress)
                        deviceInfo.dfuBleAddress = inverted
                        AppDeviceHolder.getInstance().saveDeviceInfo(deviceInfo)
                    }
                    AppLogger.log("onConnectState: 连接成功  $deviceInfo")

                    // The pairing query (main -125, sub 1) goes out 1 s after connecting. Its
                    // reply in handleDeviceMessage decides whether the pairing is checked or the
                    // link is declared connected straight away.
                    Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                        override fun run() {
                            val array = getCommManager().buildCommand((-125).toByte(), 1.toByte())
                            AppLogger.log("连接成功 array " + array.contentToString())
                            enqueueInstruction(array)
                        }
                    }, 1000)

                    // Records the band address on the global server parameter object when one
                    // exists. Both paths then return.
                    val globalServerParameter = OSportApplciation.serverParameter
                    if (globalServerParameter != null) {
                        globalServerParameter.setBtAddress2(deviceInfo.bleAddress)
                        return
                    }

                    return
                }
                0, 3 -> {
                    AppLogger.log("onConnectState: 连接失败")
                    // A failed or lost link drops every queued command and clears busy2, so a
                    // reconnect starts from an empty queue.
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
        // Handles every raw packet. It keeps the one-command-at-a-time queue moving, and then
        // hands the packet to the parser in all cases.
        override fun onCommand_d2a(data: ByteArray) {
            AppLogger.logWithTag(5, "命令发送", " Receive " + ByteUtil.toHexString(data))

            expectedPackIndex = data.size
            // Packets starting with 0xBA carry a header; other packets continue the previous one
            run received@{
                // A header packet is skipped when the link is idle (nothing in flight and nothing
                // queued) or when it is shorter than 12 bytes. The parse at the end still runs for
                // it.
                if (data[0] == 186.toByte()) {
                    if (!busy2 && commandQueue.isEmpty() || data.size < 12) {
                        return@received
                    }
                    ackCount = (data[1].toInt() shr 6)
                    AppLogger.log("是否有下一条数据：$ackCount")

                    val byte2 = data[2]
                    val byte3 = data[3]
                    // Example: if bytes 2 and 3 read as 12, expectedLength is 20, and a 20-byte
                    // header packet then holds the whole reply.
                    val bodyLength = ByteUtil.bytesToInt(byteArrayOf(byte2, byte3))
                    expectedLength = bodyLength + 8
                    AppLogger.log(
                        "主命令：" + String.format("%02X", data[8]) +
                            " 副命令：" + String.format("%02X", data[10]) +
                            " 此条数据的长度：" + expectedLength
                    )
                    val strpos = data[8];
                    val subpos = data[10]
                    // Main 4, sub 97 (the contact total) starts syncData here and skips the queue
                    // checks. handleDeviceMessage still stores the total through parseCommand
                    // below.
                    if (strpos == 4.toByte() && subpos == 97.toByte()) {
                        syncData(Date())
                        return@received
                    }
                    // A header shorter than the full reply starts a byte count. With
                    // expectedLength 300 and a 244-byte first packet, receivedBytes becomes 244,
                    // and a 56-byte continuation later completes it in the else branch.
                    if (expectedLength != expectedPackIndex) {
                        receivedBytes += expectedPackIndex
                    } else if (lastCommandId == data[6] && lastCommandArg1 == data[7]
                        && lastCommandArg2 == data[8]
                    ) {
                        // For main 10, sub 0xBA the app answers at once with the same pair and the
                        // payload [byte 14, byte 13, 1], then calls sendNextCommand whatever
                        // ackCount holds. A reply of 13 bytes or fewer sends nothing and leaves
                        // the timer running.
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
                            // A complete, matching reply releases the next command only when
                            // ackCount is 0. Otherwise the timer is re-armed to wait for the
                            // follow-up data.
                            if (ackCount == 0)
                                sendNextCommand()
                            else awaitResponse(data)
                        }
                    }
                } else {
                    // Continuation packets re-arm the timer and add to receivedBytes. The reply
                    // counts as finished only when the sum equals expectedLength exactly; if it
                    // overshoots it never matches, and the timer then moves the queue on.
                    awaitResponse(data)
                    receivedBytes += expectedPackIndex
                    AppLogger.log("字节长度：$receivedBytes / $expectedLength")
                    if (expectedLength == receivedBytes) {
                        receivedBytes = 0
                        AppLogger.log("长度对应开始发送下一条数据")
                        if (ackCount == 0)
                            sendNextCommand()
                    }
                }
                // Main 10 with sub 0xBA or 0xA5 and no follow-up flag marks the last sync reply,
                // and the app is told so with update_notifi. The test also runs on continuation
                // packets, against their own bytes 8 and 10.
                if (data.size > 10 && data[8] == 10.toByte() && (data[10] == 186.toByte() || data[10] == 165.toByte()) && ackCount == 0) {
                    AppLogger.log("同步完成最后一条命令！！！")
                    org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("update_notifi"))
                }
            }
            // Every packet, header or not, is handed to the parser. Decoded results arrive in
            // handleDeviceMessage through commandListener.
            getCommManager().parseCommand(OSportApplciation.getContext(), data, commandListener)
        }
        override fun onConnectDevice(device: BluetoothDevice?) {
        }

    }

    /**
     * Process-wide singletons created on first use under a lock, so every getter returns the same
     * object each time it is called.
     */
    companion object {
        private val accountLazy: Lazy<DeviceSyncManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceSyncManager() }
        private val bleLazy: Lazy<BluetoothCommandManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BluetoothCommandManager() }
        val commManagerLazy: Lazy<CommandBuilder> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CommandBuilder() }

        fun getInstance(): DeviceSyncManager = accountLazy.value
        fun getDeviceHelper(): BluetoothCommandManager = bleLazy.value
        fun getCommManager(): CommandBuilder = commManagerLazy.value
    }

    /**
     * A null start hour or minute, end hour or minute, or interval throws NullPointerException
     * through !!, before anything is queued.
     */
    override fun sendHeartRateRemind(reminds: RemindBean) {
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

    /**
     * Same fields as the heart-rate reminder without the interval. Null time fields throw before
     * sending.
     */
    override fun sendNotDisturbRemind(reminds: RemindBean) {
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
     *
     * The concurrent queue lets commands be added and taken from different threads without extra
     * locking. Unbounded and non-blocking. Packets are kept in the order they were enqueued.
     * Both send paths feed this queue, and unbindDevice clears it.
     */
    private val commandQueue: Queue<ByteArray> = ConcurrentLinkedQueue()
    /**
     * Listener for the DFU library's service. Each startDfuUpdate call registers it, and of its
     * callbacks only onDfuCompleted unregisters it.
     */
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
                // Progress is posted with 100 added, so 0–100 % arrives as 100–200 on
                // FIRMWARE_UPDATE_PROGRESS. sendFlashChunk uses the same offset when busy is
                // false.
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
                // Clearing isDFU and saving it stops connectionListener from treating the next
                // connect as an upgrade reconnect.
                val device = AppDeviceHolder.getInstance().getDeviceInfo()
                device.isDFU = false
                save(device)
                val context = OSportApplciation.getContext()
                DfuServiceListenerHelper.unregisterProgressListener(
                    context,
                    this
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
                // Failure only posts FIRMWARE_UPDATE_END false. The listener stays registered and
                // isDFU is left as it was.
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))

            }
        }
    /**
     * Bridge from CommandBuilder.parseCommand to handleDeviceMessage. It passes on the main type,
     * the sub type and the decoded payload.
     */
    private val commandListener: CommandListener =
        CommandListener { b1, b2, objects ->
            handleDeviceMessage(b1, b2, objects)
            AppLogger.log("OplayerCOMMAND==" + b1.toInt() + "+" + b2.toInt())
        }

    /**
     * Runs once the band has reported its functions, or when the function query has timed out. It
     * rebuilds the queue from scratch with the initial sync commands.
     */
    fun startDataSync() {
        AppLogger.log("数据同步 deviceConnectedSuccess ")
        // resetConnectionState also clears busy2, so the first enqueueInstruction below is sent at
        // once and the rest wait behind it.
        resetConnectionState()

        // 清空指令队列
        commandQueue.clear()

        // 同步固件数据
        enqueueInstruction(commManagerLazy.value.buildCommand(0x01.toByte(), 0x12.toByte()))

        // 手环时间
        enqueueInstruction(commManagerLazy.value.buildTimeCommand(commManagerLazy.value.getTimeZone(ContextHolder.get()).toByte(), !PrefsHelper.getBoolean("IS_12HOURFORMAT", false)))
        // The IS_12HOURFORMAT preference is inverted here, so both builders receive true when the
        // 12-hour preference is off.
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

        // The values reach buildMusicVolumeCommand in this order: playing flag, music volume,
        // music maximum, call volume, call maximum.
        val audioState = AudioState.getInstance()
        val isLeRingOpen = audioState.getCallVolume()
        val currentVol = audioState.getMusicVolume()
        val maxVol = audioState.getMusicMaxVolume()
        val bandBright = audioState.getCallMaxVolume()

        val am = AudioState.getInstance().audioManager
        val isMusicActive = am.isMusicActive
        AppLogger.log("音乐当前播放状态：$isMusicActive")

        enqueueInstruction(commManagerLazy.value.buildMusicVolumeCommand(if (isMusicActive) 1 else 0, currentVol, maxVol, isLeRingOpen, bandBright))

        // 将待处理数量设置为等待同步的项目总数。
        val count = commandQueue.size
        // The first command has already left the queue by now, so pendingCount counts only those
        // still waiting. If 8 commands were enqueued and none has been answered yet, it is 7.
        pendingCount = count
    }

    /**
     * The call connection is attempted only for a non-empty address while Bluetooth is on.
     * Auto-reconnect is switched on and the queues are reset in every case.
     */
    fun connectDevice(address: String) {
        AppLogger.log("address $address")
        if (address.isNotEmpty()) {
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
            if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                ContactCallManager.connect(device.address)
            }
        }
        bleLazy.value.setAutoReconnect(true)
        resetConnectionState()
    }


    /**
     * Clears both the app queue and BluetoothCommandManager's lower send queue, so no stale packet
     * goes out on the next link. With busy2 false, the next enqueueInstruction sends at once.
     */
    fun resetConnectionState() {
        // 清空指令队列并重置发送状态
        commandQueue.clear()
        val sendQueue = bleLazy.value.sendQueue
        sendQueue.sending = false
        sendQueue.commands.clear()
        busy2 = false
    }


    /**
     * 保存运动记录
     */
    fun saveSportRecord(map: HashMap<String, Any>) {
        // Every field is a hard cast. A missing key or a value of another type throws; the -70
        // handler catches this per record, while the -91 handler calls this method directly.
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
        // The lists are optional and are passed on as null when their key is absent.
        val gpsData = map["gpsList"] as List<Any>?
        val stepFrequencyDate = map["stepList"] as List<Any>?
        val heartRateDate = map["hrList"] as List<Any>?
        val kilometerData = map["kilometerList"] as List<Any>?  // 公里数据
        val swimData = map["swimList"] as List<Any>?

        val dataTime = DateFormatter.parse("${DateConverter.formatDate("$year-$month-$day")} $hour:$minute:$second", "yyyy-MM-dd HH:mm:ss")

        AppLogger.log("运动数据接收  ${gpsData?.size}")

        val sportKind1 = kind
        var sportKind = sportKind1

        // Band sport codes are renumbered for storage. 1–5 keep their value, the listed codes are
        // mapped (0x08 becomes 12, 0x32 becomes 14), and any code not listed is stored unchanged.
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


        // Distance and calories arrive scaled by 1000, so 5230 becomes 5.23.
        val distance = sportDistance / 1000f
        val calories = sportCalorie / 1000f
        AlarmStore.saveSportData(
            dataTime, sportKind, sportTime, sportStep, distance, calories,
            maxHeart, minHeart, avgHeart, maxFrequency, minFrequency, avgFrequency, maxPace, minPace, avgPace, null, null, null,
            gpsData, 2, stepFrequencyDate, heartRateDate, kilometerData, swimData
        )
    }


    /**
     * Looks only at the top activity of the top task. The pairing handler uses the result to
     * choose between sending a pair command and resetting the connection.
     */
    fun isConnectActivityTop(): Boolean {
        val mActivityManager =
            OSportApplciation.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTask = mActivityManager.getRunningTasks(1)
        val topActivity = runningTask[0].topActivity!!
        val className = topActivity.className
        return className == ConnectActivity::class.java.name
    }

    /**
     * The DFU reconnect paths use this so that FirmwareUpdateActivity is not started again on top
     * of itself.
     */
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

        // Type 0 is the dial summary. 0x81 and 0x84 share their values with the two dial commands
        // that type 0 queues when dialVersion is 1.
        when (commandType) {
            0 -> {
                // Version-1 bands are asked for their dial lists and dial size. Other versions
                // only get a refresh of the dial screen 3 s later.
                if (returnDial.dialVersion == 1) {
                    enqueueInstruction(commManagerLazy.value.buildDialCommand(0x81.toByte()))
                    enqueueInstruction(commManagerLazy.value.buildDialCommand(0x84.toByte()))
                } else {
                    AppLogger.log("DIAL_MAIN_FRAGMENT_REFRESH")
                    Handler(Looper.getMainLooper()).postDelayed(RefreshRunnable.FIRST, 3000)
                }

                // The version is stored for every type-0 reply, whichever branch ran above.
                PrefsHelper.putInt("oplayer_device_dial_version", returnDial.dialVersion)

                // app 内部通信
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("DIAL_KCT_SUPPORT"))
                PrefsHelper.putBoolean("device_support_dial", returnDial.dialStateInfo.supportDial != 0)
                PrefsHelper.putBoolean("device_support_bg_switch", returnDial.dialStateInfo.supportBgSwitch != 0)
            }

            0x81 -> {
                // 检索自定义表盘
                val data = returnDial.customDialInfo
                // A single ZdDialInfo row is kept: the first stored row is updated, or a new row
                // gets the next id.
                val dial = ZdDialInfo().queryFirst()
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
                // The id lists are copied element by element into RealmLists, the list type the
                // Realm object's fields hold.
                val customizeList = io.realm.RealmList<Long>()
                val prefabList = io.realm.RealmList<Long>()
                for (dialId in customizeDialIdList) {
                    customizeList.add(dialId)
                }
                for (dialId in prefabDialIdList) {
                    prefabList.add(dialId)
                }
                dial.dialCustomizeList = customizeList
                dial.dialPrefabList = prefabList
                // 保存表盘數據
                dial.createOrUpdate()

                // The dial screen is refreshed 2 s after the lists are saved.
                Handler(Looper.getMainLooper()).postDelayed(RefreshRunnable.SECOND, 2000)
            }

            0x84 -> {
                AppLogger.log("保存表盘信息到本地！！！")
                val data = returnDial.dialSize
                // Same row as in the 0x81 case, so the dial size and the dial lists end up
                // together in one record.
                val dial = ZdDialInfo().queryFirst()
                    ?: ZdDialInfo().apply {
                        id = incrementaID()
                    }
                dial.screenType = data.screenType
                dial.dialWidth = data.width
                dial.dialHeight = data.height
                // 保存表盘信息
                dial.createOrUpdate()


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

        // Queues command (0x02, 0x40). awaitResponse treats a timed-out command with these values
        // at bytes 8 and 10 specially and starts the data sync.
        enqueueInstruction(commManagerLazy.value.buildCommand(0x02.toByte(), 0x40.toByte()))
    }

    /**
     * Called after a complete reply, on timeout, and by enqueueInstruction when the queue is idle.
     * It shares the instance lock with enqueueInstruction, so the idle check and the send cannot
     * interleave.
     */
    @Synchronized
    fun sendNextCommand() {
        // busy2 and receivedBytes are cleared first, so an empty queue or a dropped link leaves
        // the manager idle.
        busy2 = false
        receivedBytes = 0
        if (isConnected() && commandQueue.isNotEmpty()) {
            busy2 = true
            val nextCommand = commandQueue.poll()
            bleLazy.value.sendCommand(nextCommand)
            // Bytes 6–8 are kept for matching the reply in onCommand_d2a.
            lastCommandId = nextCommand?.get(0x06) ?: 0
            lastCommandArg1 = nextCommand?.get(0x07) ?: 0
            lastCommandArg2 = nextCommand?.get(0x08) ?: 0
            AppLogger.log("命令发送 nextCommand 发送数据 ${ByteUtil.toHexString(nextCommand)}")
            // Arms the 2 s timer so that the queue moves on by itself if no complete reply
            // arrives. The progress that follows is sent/total: pendingCount 7 with 4 still queued
            // reports 3 of 7.
            awaitResponse(nextCommand!!)


            // 通知同步进度(已发 : 总需)
            AppState.getInstance().progressListener?.onIntPair(pendingCount - commandQueue.size, pendingCount)
        } else {
            // Queue exhausted or link down: a sticky completion event is posted, the counters
            // reset and the timer stops. This happens on each call that finds nothing to send, so
            // the event can be posted more than once.
            AppLogger.log(" nextCommand 停止计时器")
            // 同步完成后。告诉app并不发命令
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("dial_main_complete_synchronously"))
            pendingCount = 0
            commandQueue.clear()

            remindStateTwo.stop()
        }
    }

    var commandType: Byte = 0

    var syncProgress = 0

    var syncTotal = 0

    var retryCount = 0


    /**
     * Dispatches parsed replies by main type, then by sub type. Each pair has a fixed payload type
     * that is cast directly, so a payload of another type throws. Main types not listed fall into
     * the else block, which dispatches on sub type alone.
     */
    fun handleDeviceMessage(mainType: Byte, subType: Byte, anys: Any) {
        DeviceInfoManager.getInstance().recordCommand(mainType, subType)
        val logger = AppLogger.logger
        logger.log("生理周期返回==$mainType+$subType")
        when (mainType) {
            ((-125).toByte()) -> {//手表配对指令
                when (subType) {
                    1.toByte() -> {
                        logger.log("不支持配对 直接链接")
                        BleDeviceManager.getInstance().setState("CONNECTION_SUCCESS")
                        sendFunctionCommand()
                    }
                    2.toByte() -> {
                        val hashMap = anys as HashMap<String, Any>
                        // isNeedPair decides whether the app must pair from the connect screen.
                        // Otherwise the band's reported MAC and uuid are checked against the
                        // stored values.
                        val isNeedPair = hashMap["isNeedPair"] as Boolean
                        val mac = hashMap["mac"] as String
                        val bleMac = hashMap["uuid"] as String

                        logger.log("支持配对  $hashMap")
                        val deviceMac = AppDeviceHolder.getInstance().getDeviceInfo().bleAddress
                        if (isNeedPair) {
                            val isConnectActivityTop = isConnectActivityTop()
                            logger.log("isConnTop   $isConnectActivityTop")
                            // Pairing starts only while the connect screen is on top. Elsewhere
                            // the stored device is dropped and a fresh connect to the same address
                            // starts.
                            if (isConnectActivityTop) {
                                // Payload: the stored DEVICE_MAC hex string as bytes (twelve zeros
                                // when unset), plus the saved BLE address.
                                val bytesZD = commManagerLazy.value.buildPairCommand(
                                    ByteUtil.hexStringToBytes(
                                        PreferenceStore.instance.getString(
                                            "DEVICE_MAC",
                                            "000000000000"
                                        )
                                    ), deviceMac
                                )
                                logger.log("发送配对指令  bytesZD = ${ByteUtil.bytesToHexString(bytesZD)}")
                                enqueueInstruction(bytesZD)

                            } else {
                                logger.log("重置重连情况")
                                EventBus.getDefault().post(
                                    MessageEvent(
                                        "CONNECTION_FAILED_RESET",
                                        "BLUETOOTH_MESSAGE",
                                        true
                                    )
                                )
                                // The address is read before deleteAll removes the device row, so
                                // the reconnect still has it.
                                val bleAddress = AppDeviceHolder.getInstance().getDeviceInfo().bleAddress
                                DeviceInfo().deleteAll()
                                connectDevice(bleAddress)
                                EventBus.getDefault().post(
                                    MessageEvent(
                                        "BLUETOOTH_MESSAGE", "CONNECTION_FAILED"
                                    )
                                )
                            }

                        } else {
                            logger.log("本地保存 " + deviceMac + "  " + PreferenceStore.instance.getString("DEVICE_MAC", "000000000000"))
                            // A band reporting FFFFFFFFFFFF, in any letter case, is paired by the
                            // app, which then declares success and queries the functions.
                            if (mac.equals("FFFFFFFFFFFF", true)) {
                                val bytesZD = commManagerLazy.value.buildPairCommand(
                                    ByteUtil.hexStringToBytes(
                                        PreferenceStore.instance.getString(
                                            "DEVICE_MAC",
                                            "000000000000"
                                        )
                                    ), deviceMac
                                )
                                logger.log("发送配对指令 bytesZD =  ${ByteUtil.bytesToHexString(bytesZD)}")

                                enqueueInstruction(bytesZD)
                                logger.log("验证成功")
                                BleDeviceManager.getInstance().setState("CONNECTION_SUCCESS")
                                sendFunctionCommand()


                            } else if (deviceMac.replace(":", "").equals(mac, true)
                                && bleMac.equals(
                                    PreferenceStore.instance.getString("DEVICE_MAC", "000000000000"), true
                                )
                            ) {
                                // Known band: its MAC equals the saved address without colons, and
                                // its uuid equals the stored DEVICE_MAC, both compared ignoring
                                // case. The pair command is sent again and success is declared.
                                val bytesZD = commManagerLazy.value.buildPairCommand(
                                    ByteUtil.hexStringToBytes(
                                        PreferenceStore.instance.getString(
                                            "DEVICE_MAC",
                                            "000000000000"
                                        )
                                    ), deviceMac
                                )
                                logger.log("发送配对指令 bytesZD =  ${ByteUtil.bytesToHexString(bytesZD)}")
                                enqueueInstruction(bytesZD)
                                logger.log("验证成功")
                                BleDeviceManager.getInstance().setState("CONNECTION_SUCCESS")
                                sendFunctionCommand()

                            } else {
                                // Any other MAC or uuid is logged as the band being connected
                                // elsewhere. The device is dropped, a reconnect starts and
                                // CONNECTION_FAILED is posted.
                                logger.log("被其他设备连接")
                                val bleAddress = AppDeviceHolder.getInstance().getDeviceInfo().bleAddress
                                DeviceInfo().deleteAll()
                                connectDevice(bleAddress)
                                BleDeviceManager.getInstance().setState("CONNECTION_FAILED")
                                EventBus.getDefault().post(
                                    MessageEvent(
                                        "CONNECTION_FAILED",
                                        "BLUETOOTH_MESSAGE",
                                        true
                                    )
                                )
                            }
                        }
                    }
                }
            }
            4.toByte() -> {
                logger.log("设备命令 mainType = $mainType,type = $subType,anys = $anys")
                when (subType) {
                    65.toByte() -> {
                        val map = anys as Map<*, *>
                        logger.log("电量返回  $map")
                        val info = AppDeviceHolder.getInstance().getDeviceInfo()
                        // DATA_BATTERY is read through toString().toInt(), so a value that is not
                        // numeric throws.
                        info.battery = map["DATA_BATTERY"].toString().toInt()
                        info.createOrUpdate()
                        EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
                    }
                    67.toByte() -> {
                        // true means the band reports it was unbound. The pending unbind timer is
                        // cleared, the pair flag reset, the device row dropped and the link
                        // closed.
                        if (anys as Boolean) {
                            deviceSession.clear()
                            PreferenceStore.instance.put("oplayer_device_pair", false)
                            val bleAddress = AppDeviceHolder.getInstance().getDeviceInfo().bleAddress
                            DeviceInfo().deleteAll()
                            connectDevice(bleAddress)
                            onDeviceUnbound()
                        }
                    }
                    97.toByte() -> {
                        val map = anys as HashMap<String, Any>
                        val totalContact: Int
                        // singleMaximum exists only when the map has more than one entry, and it
                        // is only logged. totalContact is stored either way.
                        if (map.size > 1) {
                            totalContact = map["totalContact"] as Int
                            logger.log("单次最大发送联系人个数 = " + (map["singleMaximum"] as Int))
                        } else {
                            totalContact = map["totalContact"] as Int
                        }
                        logger.log("收到设备端联系人总数 = $totalContact")
                        PreferenceStore.instance.put("device_support_contact_number", totalContact)
                    }
                    99.toByte() -> handleWatchRequest()
                    69.toByte() -> {
                        logger.log("配对是否成功 $anys")
                        if (anys as Boolean) {
                            BleDeviceManager.getInstance().setState("CONNECTION_SUCCESS")
                            sendFunctionCommand()
                        } else {
                            onPairFailed()
                            logger.log("配对不成功，已经被其他设备配对")
                        }
                    }
                    70.toByte() -> {
                        logger.log("手表打开相机 $cameraActive")
                        // A camera-open report that follows setCameraState is the app's own
                        // command coming back: the flag is cleared and nothing opens.
                        if (cameraActive) {
                            cameraActive = false
                            return
                        }
                        if (isCameraActivityTop()) {
                            return
                        }
                        openCamera()
                    }
                    71.toByte() -> {
                        logger.log("手表拍照")
                        // openCamera takes a photo when the camera screen is on top, and otherwise
                        // opens that screen.
                        openCamera()
                    }
                    72.toByte() -> {
                        logger.log("手表退出拍照")
                        cameraActive = false
                        EventBus.getDefault().post(MessageEvent(EventKeys.CAMERA_MESSAGE, "END_CAMERA"))
                    }
                }
            }
            22.toByte() -> {
                when (subType) {
                    2.toByte() -> {
                        if (anys is DialInfo) {
                            handleDialInfo(anys)
                        }
                    }
                    6.toByte() -> {
                        val defalutUid = anys as Int
                        // The stored dial type selects the asset files and the image sizes in
                        // buildDialFile.
                        PreferenceStore.instance.put("device_dial_type", defalutUid)
                    }
                }
            }
            18.toByte() -> {
                when (subType) {
                    2.toByte() -> {
                        val list = anys as List<HashMap<String, Any>>
                        logger.log("历史体温 history  temp return  $list")
                        saveTemperatureRecords(list)
                    }
                    3.toByte() -> {
                        val temp = anys as Double
                        logger.log("curr temp return  $temp")
                        HealthDataSaver.instance.saveCurrentTemperature(temp.toFloat())
                    }
                    9.toByte() -> {
                        val map = anys as HashMap<String, Any>
                        logger.log("众动体温定时返回  $map")
                        HealthDataSaver.instance.saveTemperatureSchedule(map)
                    }
                }
            }
            13.toByte() -> {
                when (subType) {
                    2.toByte() -> ControlActionHelper.instance.trigger()
                    74.toByte() -> {
                        val gestureMap = anys as HashMap<String, Any>
                        val raise = gestureMap["raise"] as Boolean
                        val wrist = gestureMap["wrist"] as Boolean
                        val preferenceStore = PreferenceStore.instance
                        preferenceStore.put("IS_RAISE", raise)
                        preferenceStore.put("IS_WRIST", wrist)
                        logger.log("--writeGesture raise $raise ")
                        logger.log("--writeGesture wrist $wrist ")
                    }
                    4.toByte() -> MusicControlHelper.instance.getController().play()
                    5.toByte() -> MusicControlHelper.instance.getController().pause()
                    6.toByte() -> MusicControlHelper.instance.getController().next()
                    7.toByte() -> MusicControlHelper.instance.getController().previous()
                    8.toByte() -> MusicControlHelper.instance.getController().volumeUp()
                    9.toByte() -> MusicControlHelper.instance.getController().volumeDown()
                    10.toByte() -> {
                        val map = anys as Map<*, *>
                        logger.log("音量回复：$map")
                        val type = map["type"] as Int
                        val value = map["value"] as Int
                        val volumeHelper = VolumeHelper.getInstance()
                        val maxRingVolume = volumeHelper.getMaxRingVolume()
                        val maxMusicVolume = volumeHelper.getMaxMusicVolume()
                        logger.log("音乐设置：类型 = $type  值 = $value")
                        // Type 1 is music and type 2 is ring; the value is a percentage of the
                        // stream maximum. Values 93–97 get 2 added first, so with a maximum of 30,
                        // 95 becomes 97 and sets 29 instead of 28.
                        if (type == 1) {
                            // The music stream is unmuted first, so the new level can be heard.
                            prepareMusicVolume()
                            volumeHelper.setMusicVolume(
                                ((if (value >= 93 && value < 98) value + 2 else value) / 100.0 * maxMusicVolume).toInt()
                            )
                        } else if (type == 2) {
                            volumeHelper.setRingVolume((value / 100.0 * maxRingVolume).toInt())
                        }
                    }
                }
            }
            ((-127).toByte()) -> {
                when (subType) {
                    2.toByte() -> {
                        // Each -127 sub type is passed on as a numeric MessageEvent; only sub 2
                        // carries a value with it.
                        val restoreResult = anys as Boolean
                        logger.log("回復結果  $restoreResult")
                        EventBus.getDefault().post(MessageEvent(4, restoreResult))
                    }
                    4.toByte() -> EventBus.getDefault().post(MessageEvent(2))
                    6.toByte() -> EventBus.getDefault().post(MessageEvent(3))
                    8.toByte() -> EventBus.getDefault().post(MessageEvent(1))
                }
            }
            2.toByte() -> {
                logger.log("输出type$subType")
                when (subType) {
                    47.toByte() -> {
                        logger.log("读取系统配置返回  $anys")
                        // Parsing the configuration runs in a GlobalScope coroutine, so the reply
                        // callback returns at once.
                        GlobalScope.launch { SaveRemindSwitchCoroutine(anys as Array<Any>) }
                    }
                    63.toByte() -> {
                        logger.log("新读取系统配置返回  $anys")
                        GlobalScope.launch { NewSystemConfigCoroutine(anys as Array<Any>) }
                    }
                    64.toByte() -> {
                        val preferenceStore = PreferenceStore.instance
                        // No function bits (sub 64): dial support and the function mask are
                        // cleared, and the data sync starts.
                        preferenceStore.put("device_support_dial", false)
                        preferenceStore.put("oplayer_device_function", 0)
                        continueSync()
                    }
                    65.toByte() -> {
                        if (anys is Int) {
                            // 按位解析设备支持的功能
                            val function = anys
                            val preferenceStore = PreferenceStore.instance
                            preferenceStore.put("oplayer_device_function", function)
                            // Bits of the mask: 0 heart rate, 10 contacts, 11 cycle tracking, 12
                            // AGPS, 13 pressure, 14 music info. For example, 0x401 sets heart rate
                            // and contacts only.
                            preferenceStore.put("device_support_hr", (function and 1) != 0)
                            val supportContact = (function shr 10 and 1) != 0
                            preferenceStore.put("device_support_contact", supportContact)
                            EventBus.getDefault().post(MessageEvent("device_support_contact"))
                            // With contact support the sync waits for the Bluetooth-state reply
                            // (sub 67), which calls continueSync. Without contact support the sync
                            // starts here.
                            if (supportContact) {
                                val openBT = commManagerLazy.value.openBluetooth()
                                val getBTState = commManagerLazy.value.getBluetoothState()
                                enqueueInstruction(openBT)
                                enqueueInstruction(getBTState)
                            } else {
                                continueSync()
                            }
                            preferenceStore.put("device_support_agps", (function shr 12 and 1) != 0)
                            preferenceStore.put("women_cycle_watch", (function shr 11 and 1) != 0)
                            preferenceStore.put("women_pressure", (function shr 13 and 1) != 0)
                            preferenceStore.put("music_info", (function shr 14 and 1) != 0)
                        }
                    }
                    69.toByte() -> {
                        if (anys is Int) {
                            logger.log(("receiveBTDada: 打开设备蓝牙3.0返回  " + anys))
                        }

                    }
                    67.toByte() -> {
                        if (anys is CallBTState) {
                            logger.logValue("经典蓝牙", anys)
                            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                            val callBTState = anys
                            logger.log("receiveBTDada: remoteDevice = " + defaultAdapter.getRemoteDevice(callBTState.callBTMac))
                            ClassicBluetoothHelper.getInstance(OSportApplciation.getContext())
                                .bind(OSportApplciation.getContext())
                            // Status 0 starts a classic Bluetooth helper for the reported call MAC
                            // and saves its name and address for later reconnects. continueSync
                            // runs for any status.
                            if (callBTState.callBTStatus == 0) {
                                val remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(callBTState.callBTMac)
                                logger.log("receiveBTDada: remoteDevice = $remoteDevice")
                                val bluetoothHelper = ClassicBluetoothHelper()
                                bluetoothHelper.bind(OSportApplciation.getContext())
                                bluetoothHelper.start()
                                bluetoothHelper.setCallback(ClassicBtConnectCallback(remoteDevice, bluetoothHelper))
                                val callBTName = callBTState.callBTName
                                val preferenceStore = PreferenceStore.instance
                                preferenceStore.put("contact_call_bt_name", callBTName)
                                preferenceStore.put("contact_call_bt_address", remoteDevice.address)
                                EventBus.getDefault().post(MessageEvent("contacts_device_support"))
                            }
                            continueSync()
                        }
                    }
                    72.toByte() -> {
                        PreferenceStore.instance.put("MENSTRUAL_CYCLE", true)
                        anys as Array<*>
                        logger.log("setMenstrualCycle = true ")
                    }
                }
            }
            6.toByte() -> {
                if (subType == 97.toByte()) {
                    // Each record with a non-empty number is sent as an SMS from the phone; empty
                    // numbers are skipped.
                    for (map in anys as List<HashMap<String, Any>>) {
                        var number = map["number"] as String
                        if (number == "") {
                            continue
                        }
                        val information = map["information"] as String
                        AppLogger.logger.log("短信返回发送  $number $information")
                        if (number != "") {
                            // With SEND_SMS granted the text is sent. Without it a toast asks for
                            // the permission, and the loop goes on to the next record.
                            if (ContextCompat.checkSelfPermission(
                                    OSportApplciation.getContext(),
                                    "android.permission.SEND_SMS"
                                ) == 0
                            ) {
                                // A number that ByteUtil.isPhoneNumber rejects is replaced by the
                                // stored first_sender.
                                if (!ByteUtil.isPhoneNumber(number)) {
                                    number = PreferenceStore.instance.getString("first_sender", "")
                                }
                                val sdkInt = Build.VERSION.SDK_INT
                                // API 31+ requires a mutability flag on PendingIntents, and there
                                // the SmsManager comes from the system service instead of
                                // getDefault.
                                val sentIntent = if (sdkInt >= 31) {
                                    PendingIntent.getBroadcast(
                                        OSportApplciation.getContext(), 0, Intent("SMS_SENT"),
                                        PendingIntent.FLAG_IMMUTABLE
                                    )
                                } else {
                                    PendingIntent.getBroadcast(OSportApplciation.getContext(), 0, Intent("SMS_SENT"), 0)
                                }
                                val deliveredIntent = if (sdkInt >= 31) {
                                    PendingIntent.getBroadcast(
                                        OSportApplciation.getContext(), 0, Intent("SMS_DELIVERED"),
                                        PendingIntent.FLAG_IMMUTABLE
                                    )
                                } else {
                                    PendingIntent.getBroadcast(OSportApplciation.getContext(), 0, Intent("SMS_DELIVERED"), 0)
                                }
                                val smsManager = if (sdkInt >= 31) {
                                    OSportApplciation.getContext().getSystemService(SmsManager::class.java)
                                } else {
                                    SmsManager.getDefault()
                                }
                                smsManager.sendTextMessage(number, null, information, sentIntent, deliveredIntent)
                                continue
                            }
                            val context = OSportApplciation.getContext()
                            val text = OSportApplciation.getContext().resources.getString(R.string.permission_readSMS)
                            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            else -> {
                when (subType) {
                    (-85).toByte() -> {
                        logger.log("实时心率返回  $anys")
                        val heartRate = anys as Int
                        // Only readings above 0 are stored.
                        if (heartRate > 0) {
                            HealthDataSaver.instance.saveRealtimeHeartRate(heartRate)
                        }
                    }
                    (-84).toByte() -> {
                        anys as HashMap<String, Any>
                        val realDataStep = anys["DATA_STEP"] as Int
                        val realDataDistance = anys["DATA_DISTANCE"] as Float
                        val realDataCalorie = anys["DATA_CALORIE"] as Float

                        HealthDataSaver.instance.saveRealtimeStep(Date(), realDataStep, realDataDistance, realDataCalorie)
                        logger.log("实时步数返回  $anys")

                    }
                    (-81).toByte() -> {
                        logger.log("历史血氧返回  $anys")

                        (anys as List<HashMap<String, Any>>).forEach {
                            AppLogger.logger.log("  历史血氧返回     $it")

                            val time = it["date"] as Date
                            val bo = it["bo"] as Int
                            // History entries with a value of 0 or less are skipped.
                            if (bo > 0)
                                HealthDataSaver.instance.saveBloodOxygen(bo, time)
                        }
                    }
                    (-78).toByte() -> {
                        // An empty-string payload means there is no reading; it is skipped before
                        // the Int cast.
                        if (anys is String && anys == "") {
                            return
                        }
                        logger.log("  实时血氧返回     $anys")
                        HealthDataSaver.instance.saveRealtimeBloodOxygen(anys as Int)
                    }
                    (-70).toByte() -> {
                        if (anys is List<*>) {

                            // Sport records are saved on a background executor. Each save has its
                            // own try, so one bad record does not stop the rest.
                            SportSyncTask.executor.execute("syncSportData", object : Runnable {
                                override fun run() {

                                    anys as List<HashMap<String, Any>>
                                    anys.forEach {
                                        AppLogger.logger.log("保存运动数据： $it")
                                    }
                                    anys.forEach {
                                        AppLogger.logger.log("保存运动数据 =====>： $it")

                                        try {
                                            saveSportRecord(it)
                                        } catch (e: Exception) {
                                            AppLogger.logger.logError("保存运动数据异常：$e")
                                        }
                                    }

                                }
                            })
                        }
                    }
                    2.toByte() -> {
                        val os = anys as Array<*>
                        os[0] as Int
                        os[1] as Int
                        // os[2] true means the band accepted the transfer begun by
                        // startFlashTransfer. The chunk counts are derived here and chunk 0 is
                        // sent.
                        if (os[2] as Boolean) {
                            val data = pendingData
                            if (data != null) {
                                // 按包大小拆分待发送的数据
                                packSum = AvatarRenderer.pageCount(data.size, chunkSize, 0).toInt()
                                lastPackLength = data.size % chunkSize
                                logger.log("数据大小  ${data.size}  pack_Sum  $packSum  pack_remainder  $lastPackLength")
                                sendFlashChunk(packSum, 0)
                            }
                        }
                    }
                    4.toByte() -> {
                        //发送数据回应
                        anys as Array<Any>
                        logger.log("发送数据回应  $anys")
                        // Acknowledgement of one chunk. Payloads with fewer than 3 fields are
                        // ignored; success moves to pack_index + 1, and failure re-sends the same
                        // index.
                        if (anys.size < 3) {
                            return
                        }
                        val pack_Sum = anys[0] as Int
                        val pack_index = anys[1] as Int
                        val isSuccess = anys[2] as Boolean
                        logger.log("  数据接收返回   pack_sum  $pack_Sum")

                        logger.log("  数据接收返回   pack_index  $pack_index")

                        logger.log("  数据接收返回   issuccess  $isSuccess")
                        sendFlashChunk(
                            pack_Sum,
                            if (isSuccess) {
                                pack_index + 1
                            } else {
                                pack_index
                            }
                        )
                    }
                    19.toByte() -> {
                        logger.log("固件信息返回")
                        if (anys is String && anys == "") {
                            return
                        }
                        val os = anys as Array<*>
                        val version = os[0] as String
                        val braceletType = os[1] as Int
                        val platformCode = os[2] as Int
                        val info = AppDeviceHolder.getInstance().getDeviceInfo()
                        // The firmware details are saved on the device row. connectionListener and
                        // upgradeFirmware later pick the upgrade path from braceletType.
                        info.platformCode = platformCode.toString()
                        info.braceletType = braceletType.toString()
                        info.version = version
                        info.save()
                        logger.log("固件信息返回  version $version  braceletType $braceletType  platformCode $platformCode")
                        val preferenceStore = PreferenceStore.instance
                        // Both branches overwrite device_support_hr with
                        // DeviceFeatureHelper.showHeartRate for this platform code, whatever the
                        // function bits said.
                        if (preferenceStore.getBoolean("device_support_hr", false)) {
                            val showHeartRate = DeviceFeatureHelper.showHeartRate(platformCode.toString())
                            logger.log("固件信息返回  showHeartRate $showHeartRate ")
                            preferenceStore.put("device_support_hr", showHeartRate)
                        } else {
                            val showHeartRate = DeviceFeatureHelper.showHeartRate(platformCode.toString())
                            logger.log("固件信息返回  showHeartRate $showHeartRate ")
                            preferenceStore.put("device_support_hr", showHeartRate)
                        }
                        EventBus.getDefault().post(MessageEvent("FIRMWARE_CHECK_VERSION_AUTO"))
                        // A device of the type checked here that has no stored reminder matching
                        // the query gets a default one: every day, 00:00 to 23:59, every 30
                        // minutes, threshold 100.
                        if (info.deviceType == "DEVICE_OPLAYER"
                            && RemindBean().query(HeartRateRemindQuery).isEmpty()
                        ) {
                            val bean = RemindBean()
                            bean.bleMac = info.bleAddress
                            bean.remind = true
                            bean.type = 1
                            bean.open = true
                            bean.repeat = "1111111"
                            bean.startHour = 0
                            bean.startMinute = 0
                            bean.endHour = 23
                            bean.endMinute = 59
                            bean.interval = 30
                            bean.threshold = 100
                            BleDeviceManager.getInstance().writeRemind(bean)
                            logger.log("输出DEVICE_OPLAYERDEVICE_OPLAYER $bean")
                        }
                    }
                    81.toByte() -> {
                        logger.log("查找手机  ")
                        val context = OSportApplciation.getContext()
                        // Double-checked creation under the class lock, so concurrent find
                        // requests share one player.
                        if (FindPhoneHelper.instance == null) {
                            synchronized(FindPhoneHelper::class.java) {
                                if (FindPhoneHelper.instance == null) {
                                    FindPhoneHelper.instance = FindPhoneHelper(context)
                                }
                            }
                        }
                        FindPhoneHelper.instance?.start()
                    }
                    (-68).toByte() -> {
                        if (anys is String && anys == "") {
                            return
                        }
                        logger.log("  实时压力返回     $anys")
                        HealthDataSaver.instance.saveRealtimePressure(anys as Int)
                    }
                    (-67).toByte() -> {
                        if (anys is List<*>) {
                            (anys as List<HashMap<String, Any>>).forEach {
                                HealthDataSaver.instance.savePressure(it)
                            }
                            EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_PRESSURE"))
                        }
                    }
                    (-94).toByte() -> {
                        logger.log("历史睡眠返回  $anys")
                        val data = anys as Array<Any>
                        // Without a scheduler, the observer runs on the calling thread before this
                        // returns.
                        Observable.just(data).subscribe(HistorySleepObserver())
                    }
                    (-93).toByte() -> {
                        logger.log("历史步数返回  $anys")
                        if (anys is String && anys == "") {
                            return
                        }
                        val list = anys as List<HashMap<String, Any>>

                        list.forEach {
                            AppLogger.logger.log("历史计步数据 saveHistoryStep  $it")
                        }

                        // HistoryStepAction runs on subscribe, before HistoryStepSubscriber
                        // receives the list, all on the calling thread.
                        val observable = Observable.create<List<HashMap<String, Any>>>(HistoryStepCreator(list))

                        observable
                            .doOnSubscribe(HistoryStepAction)
                            .subscribe(HistoryStepSubscriber())
                    }
                    (-92).toByte() -> {
                        logger.log("历史心率返回  $anys")
                        if (anys is String && anys == "") {
                            return
                        }
                        (anys as List<HashMap<String, Any>>).forEach {
                            val time = it["date"] as Date
                            val value = it["heart"] as Int
                            HealthDataSaver.instance.saveHeartRate(value, time)
                        }

                        // One UPDATE_TYPE_HR event follows the whole batch.
                        EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_HR"))

                    }
                    (-91).toByte() -> {
                        //运动数据
                        if (anys is List<*>) {
                            logger.log("历史运动返回  $anys")
                            (anys as List<HashMap<String, Any>>).forEach {
                                // History sport records are saved one by one on the calling
                                // thread.
                                saveSportRecord(it)
                            }
                        }
                    }
                }
            }

        }

    }

    fun saveTemperatureRecords(temperatures: List<HashMap<String, Any>>) {
        AppLogger.log("saveTemp  "+temperatures)
        for (record in temperatures) {
            val temperatureValue = record["temperature"] as Double
            // Readings below 1 are skipped.
            if (temperatureValue<1) continue
            var timestamp = record["timestamp"] as Long
            // Timestamps with fewer than 13 digits are taken as seconds and scaled to
            // milliseconds, so a 10-digit value gains three zeros.
            if (timestamp.toString().length < 13) {
                timestamp *= 1000
            }
            val date = Date(timestamp)
            AppLogger.log("历史体温返回  $temperatureValue $date")
            AlarmStore.saveTemperature(temperatureValue.toFloat(), date)
            // The update event is posted once for each saved record, not once for the whole batch.
            EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_TEMP"))
        }
    }

    @Throws(IOException::class)
    fun buildDialFile(filePath: String, pos: Int) {
        // braceletType starting with "10" uses a layout with the preview first at 0x40. Other
        // types put both images at the end of the template. pos picks top, right, bottom or left
        // from the four names.
        if (AppDeviceHolder.currentDevice().deviceInfo().braceletType?.startsWith("10") == true) {
            val temp = arrayOf(
                "240280_YX_top.bin",
                "240280_YX_right.bin",
                "240280_YX_bottom.bin",
                "240280_YX_left.bin"
            )
            val temp1 = arrayOf(
                "240240_YX_top.bin",
                "240240_YX_right.bin",
                "240240_YX_bottom.bin",
                "240240_YX_left.bin"
            )
            // device_dial_type 0 picks the 240×240 set, and any other value the 240×280 set.
            val type = PreferenceStore.getInt("device_dial_type", 0)
            val name = if (type == 0) temp1[pos] else temp[pos]
            val h = if (type == 0) 240 else 280
            val w = 240
            // At 2 bytes per pixel, 240×240 takes 115200 bytes and 240×280 takes 134400; the
            // preview is 160×160 (51200) or 160×187 (59840).
            val outPixSize = h * w * 2

            val halfH = if (type == 0) 160 else 187
            val halfW = 160
            val outPixHalfSize = halfH * halfW * 2


            // The template from assets is copied to a file and read back as the byte array that
            // the images are written into.
            val file = FileUtils.createFile(Constants.SDPATH, name)

            ImageUtils.saveStream(
                OSportApplciation.getContext().assets.open("bin/$name"), file
            )
            AppLogger.warn("文件长度 = " + file.length())
            val data = file.readBytes()

            // The preview comes first: the chosen image is scaled to the half size.
            val options = ImageUtils.decodeOptions(filePath, halfW, halfH)
            val targetBitmap = BitmapFactory.decodeFile(filePath, options)
            val listBmp1 = ImageUtils.scale(targetBitmap, halfW, halfH)
            val buffer1 = ByteBuffer.allocate(listBmp1.byteCount)


            listBmp1.copyPixelsToBuffer(buffer1)

            val boutpix = buffer1.array()
            // 交换相邻两个字节
            (boutpix.indices step 2).forEach { i ->
                val value: Byte = boutpix[i]
                boutpix[i] = boutpix[i + 1]
                boutpix[i + 1] = value
            }
            // The preview starts at 0x40 and the full image right after it. Each copy takes
            // exactly the computed byte count, so each scaled bitmap's buffer must hold at least
            // that many bytes.
            System.arraycopy(boutpix, 0, data, 0x40, outPixHalfSize)


            val options1 = ImageUtils.decodeOptions(filePath, w, h)
            val targetBitmap1 = BitmapFactory.decodeFile(filePath, options1)
            val listBmp2 = ImageUtils.scale(targetBitmap1, w, h)
            val buffer2 = ByteBuffer.allocate(listBmp2.byteCount)
            listBmp2.copyPixelsToBuffer(buffer2)
            val outPix = buffer2.array()
            (outPix.indices step 2).forEach { i ->
                val value: Byte = outPix[i]
                outPix[i] = outPix[i + 1]
                outPix[i + 1] = value
            }
            System.arraycopy(outPix, 0, data, 0x40 + outPixHalfSize, outPixSize)

            // The checksum covers everything after the first 0x40 bytes, and its bytes then
            // overwrite the start of the header.
            val newData = ByteArray(data.size - 0x40)

            System.arraycopy(data, 0x40, newData, 0, newData.size)


            val checkCRC32 = CRC32()
            checkCRC32.update(newData, 0, newData.size)
            val crcValue = checkCRC32.value.toInt()
            val crcBytes = ByteUtil.toBytes(crcValue)
            System.arraycopy(crcBytes, 0, data, 0, crcBytes.size)

            AppLogger.log("生成的文件大小：" + data.size)
            file.writeBytes(data)
            // busy selects the 0–100 progress scale in sendFlashChunk for this push.
            busy = true
            sendDialFile(file.absolutePath)
        }else{
            val temp = arrayOf(
                "time_top_1.bin",
                "time_right_1.bin",
                "time_bottom_1.bin",
                "time_left_1.bin"
            )
            val temp1 = arrayOf(
                "time_top_2.bin",
                "time_right_2.bin",
                "time_bottom_2.bin",
                "time_left_2.bin"
            )

            val temp4 = arrayOf(
                "3_time_top.bin",
                "3_time_top.bin",
                "3_time_bottom.bin",
                "3_time_bottom.bin"
            )
            val type = PreferenceStore.getInt("device_dial_type", 0)

            // Type 2 uses the second name set and type 3 the third; type 3 repeats top and bottom
            // for the four positions.
            val name = when(type){
            2-> temp1[pos]
            3 -> temp4[pos]
            else -> temp[pos]
             }
            // Type 2: full 240×280, preview 160×187. Type 3: 128×220 for both. Others: full
            // 240×240, preview 160×160.
            val h = when(type){
                2 -> 280
                3 -> 220
                else -> 240
            }
            val w = when(type){
                2 -> 240
                3 -> 128
                else -> 240
            }
            val outPixSize = h * w * 2

            val halfH = when(type){
                2 -> 187
                3 -> 220
                else -> 160
            }
            val halfW = when(type){
                3 -> 128
                else -> 160
            }
            val outPixHalfSize = halfH * halfW * 2


            val file = FileUtils.createFile(Constants.SDPATH, name)

            ImageUtils.saveStream(
                OSportApplciation.getContext().assets.open("bin/$name"), file
            )
            AppLogger.warn("文件长度 = " + file.length())
            val data = file.readBytes()

            val options = ImageUtils.decodeOptions(filePath, w, h)
            val targetBitmap = BitmapFactory.decodeFile(filePath, options)
            val listBmp1 = ImageUtils.scale(targetBitmap, w, h)
            // Type 1 images are turned to grayscale and dithered before packing; the same is done
            // to the preview below.
            val bitmap2 = if (type == 1) {
                AvatarRenderer.dither(AvatarRenderer.toGrayscale(listBmp1))
            } else {
                listBmp1
            }
            val buffer1 = ByteBuffer.allocate(bitmap2.byteCount)


            bitmap2.copyPixelsToBuffer(buffer1)

            val boutpix = buffer1.array()
            // 交换相邻两个字节
            (boutpix.indices step 2).forEach { i ->
                val value: Byte = boutpix[i]
                boutpix[i] = boutpix[i + 1]
                boutpix[i + 1] = value
            }
            // 背景图与预览图位于文件末尾，中间间隔 8 字节
            val offset = data.size - (outPixSize + 8 + outPixHalfSize)
            // The offset counts back from the end of the template: types 0 and 1 use 115200 + 8 +
            // 51200 = 166408 bytes, type 3 uses 56320 + 8 + 56320 = 112648.
            System.arraycopy(boutpix, 0, data, offset, outPixSize)


            val options1 = ImageUtils.decodeOptions(filePath, halfW, halfH)
            val targetBitmap1 = BitmapFactory.decodeFile(filePath, options1)
            val listBmp2 = ImageUtils.scale(targetBitmap1, halfW, halfH)
            val bitmap1 = if (type == 1) {
                AvatarRenderer.dither(AvatarRenderer.toGrayscale(listBmp2))
            } else {
                listBmp2
            }
            val buffer2 = ByteBuffer.allocate(bitmap1.byteCount)
            bitmap1.copyPixelsToBuffer(buffer2)
            val outPix = buffer2.array()
            (outPix.indices step 2).forEach { i ->
                val value: Byte = outPix[i]
                outPix[i] = outPix[i + 1]
                outPix[i + 1] = value
            }
            System.arraycopy(outPix, 0, data, offset + outPixSize + 8, outPixHalfSize)

            // Here the checksum covers everything except the first 4 bytes, and it is stored in
            // those 4 bytes, low byte first.
            val newData = ByteArray(data.size - 4)

            System.arraycopy(data, 0x4, newData, 0, newData.size)


            // Table-driven CRC: start from all ones; for each byte, shift right 8 and XOR the
            // table entry picked by the low byte XOR the data byte; invert at the end.
            var crc32 = -1
            for (b in newData) {
                crc32 = crc32 ushr 8 xor
                        CrcTable.table[(crc32 and 0xFF xor b.toInt()) and 0xFF]
            }
            crc32 = crc32.inv()


            System.arraycopy(
                byteArrayOf(
                    (0x0ff and (crc32 shr 0x00)).toByte(),
                    (0x0ff and (crc32 shr 0x08)).toByte(),
                    (0x0ff and (crc32 shr 0x10)).toByte(),
                    (0x0ff and (crc32 shr 0x18)).toByte()
                ), 0, data, 0, 4
            )

            file.writeBytes(data)
            busy = true
            sendDialFile(file.absolutePath)

        }
    }

    fun sendContactsPacket() {
        // One contact packet per call, sent straight to the link without waiting for a reply; the
        // band asks again (main 4, sub 99) for the next. When disconnected or empty, whatever is
        // left is dropped.
        if (isConnected() && !contactQueue.isEmpty()) {
            AppLogger.log("sendContactsByteArray: 剩余联系人数 = ${contactQueue.size}")
            val queue = contactQueue.poll()
            logBytes(queue, "sendContactsByteArray: 发送联系人数据 = ", AppLogger)
            bleLazy.value.sendCommand(queue)
            return
        }

        contactQueue.clear()
    }

    override fun start() {
        super.start()
    }

    fun connectSavedContactCallDevice() {
        // Bit 10 of the stored function mask is contact support. The saved address is cleared
        // before connecting, so each saved address is used at most once.
        val value = (PreferenceStore.getInt(
            "oplayer_device_function",
            0
        ) shr 0x0A) and 1
        if (value != 0) {
            val address = PreferenceStore.getString("contact_call_bt_address", "")
            if (address.isEmpty()) return
            PreferenceStore.put("contact_call_bt_address", "")
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val device = adapter.getRemoteDevice(address)
            ContactCallManager.connect(device.address)
        }
    }

    fun sendDialFile(filePath: String) {
        val data = FileUtils.readFile(filePath)

        // A null read does nothing. braceletType "100" gets one framed stream through
        // DialTransfer; every other type goes through the chunked flash transfer with file type 3.
        if (data != null) {
            if (AppDeviceHolder.currentDevice().deviceInfo().braceletType == "100") {


                var pos = 0
                val length = data.size

                // Both headers start as all 0xFF, and only the listed fields are filled in.
                val headerData = ByteArray(0x15).apply {
                    indices.forEach {
                        this[it] = 0xff.toByte()
                    }
                }

                val headerCommand = ByteArray(0x20).apply {
                    indices.forEach {
                        this[it] = 0xff.toByte()
                    }
                }
                headerData[0] = 0x5A.toByte()
                headerData[1] = 0x5A.toByte()
                headerData[2] = 0xA5.toByte()
                headerData[3] = 0xA5.toByte()
                headerData[0x4] = 0x15.toByte()
                headerData[0x5] = 0.toByte()
                headerData[0x6] = 0x01.toByte()
                headerData[0x7] = 0x01.toByte()
                // Bytes 0xc–0xf hold length + 0x35, low byte first. 0x35 is 0x15 + 0x20, the two
                // header sizes, so this equals bid.size: 1000 data bytes give 1053, stored as 1D
                // 04 00 00.
                headerData[0xc] = ((length + 0x35) and 0xFF).toByte()
                headerData[0xd] = ((length + 0x35).ushr(0x8) and 0xFF).toByte()
                headerData[0xe] = ((length + 0x35).ushr(0x10) and 0xFF).toByte()
                headerData[0xf] = ((length + 0x35).ushr(0x18) and 0xFF).toByte()
                headerData[0x10] = 0x64.toByte()
                headerData[0x11] = 0x15.toByte()
                headerData[0x12] = 0.toByte()
                headerData[0x13] = 0.toByte()
                headerData[0x14] = 0.toByte()
                headerCommand[0] = 0x6b.toByte()
                headerCommand[1] = 0x6b.toByte()
                headerCommand[2] = 0xb6.toByte()
                headerCommand[3] = 0xb6.toByte()

                // The raw file's checksum goes into bytes 4–7 of the command header, and the file
                // length into bytes 8–11, low byte first.
                val fileCRC32 = ChecksumUtil.checksum(data)

                headerCommand[4] = fileCRC32[0]
                headerCommand[5] = fileCRC32[1]
                headerCommand[6] = fileCRC32[2]
                headerCommand[7] = fileCRC32[3]
                headerCommand[8] = (length and 0xFF).toByte()
                headerCommand[9] = (length.ushr(0x8) and 0xFF).toByte()
                headerCommand[10] = (length.ushr(0x10) and 0xFF).toByte()
                headerCommand[11] = (length.ushr(0x18) and 0xFF).toByte()
                headerCommand[12] = 1.toByte()
                headerCommand[13] = 0.toByte()
                headerCommand[14] = 0.toByte()
                headerCommand[15] = 0.toByte()
                headerCommand[16] = 0xff.toByte()
                headerCommand[17] = 0xff.toByte()
                headerCommand[18] = 0xff.toByte()
                headerCommand[19] = 0xff.toByte()
                headerCommand[20] = 0x64.toByte()
                headerCommand[21] = 0xff.toByte()
                headerCommand[22] = 0xff.toByte()
                headerCommand[23] = 0xff.toByte()
                headerCommand[24] = 0xff.toByte()
                headerCommand[25] = 0xff.toByte()
                headerCommand[26] = 0xff.toByte()
                headerCommand[27] = 0xff.toByte()
                headerCommand[28] = 0xff.toByte()
                headerCommand[29] = 0xff.toByte()
                headerCommand[30] = 0xff.toByte()
                headerCommand[31] = 0xff.toByte()

                // The header checksum covers the finished command header plus the data, so it can
                // only be computed once headerCommand is complete. It lands in bytes 8–11 of
                // headerData.
                val header = ByteArray(0x20 + data.size).apply {
                    System.arraycopy(headerCommand, 0, this, 0, headerCommand.size)
                    pos += headerCommand.size
                    System.arraycopy(data, 0, this, pos, data.size)
                    pos += data.size
                }

                val headerCRC32 = ChecksumUtil.checksum(header)

                DebugLog.log("fileInfoBytes crC32：${headerCRC32}")

                headerData[8] = headerCRC32[0]
                headerData[9] = headerCRC32[1]
                headerData[10] = headerCRC32[2]
                headerData[11] = headerCRC32[3]

                pos = 0
                val headerCommon = ByteArray((headerData.size + headerCommand.size)).apply {
                    System.arraycopy(headerData, 0, this, 0, headerData.size)
                    pos += headerData.size
                    System.arraycopy(headerCommand, 0, this, pos, headerCommand.size)
                    pos += headerCommand.size
                }


                pos = 0
                // Final stream: headerData, then headerCommand, then the file.
                val bid = ByteArray(headerCommon.size + data.size).apply {
                    System.arraycopy(headerCommon, 0, this, 0, headerCommon.size)
                    pos += headerCommon.size
                    System.arraycopy(data, 0, this, pos, data.size)
                    pos += data.size
                }

                AppLogger.log("包大小：" + bid.size)
                DialTransfer.getInstance().sendStream(ByteArrayInputStream(bid))
                DialTransfer.getInstance().listener = DialSendListener()
            } else {
                AppLogger.log("表盘文件推送开始")
                // The flash path waits for the band to accept; the chunks then follow its
                // acknowledgements.
                startFlashTransfer(data, 3)
                maxRetries = 3
            }
        }
    }

    @Synchronized
    fun enqueueInstruction(array: ByteArray) {

        // Packets are dropped without notice while there is no link.
        if (!isConnected()) return

        // With an idle queue (empty and nothing in flight) the packet goes out at once; otherwise
        // it waits for sendNextCommand.
        if (commandQueue.isEmpty() && !busy2) {
            commandQueue.offer(array)
            sendNextCommand()
        } else {
            AppLogger.log(" sendQueueInstruction 队列添加")

            commandQueue.offer(array)
        }
    }


    fun startFlashTransfer(data: ByteArray, type: Int) {

        pendingData = data
        AppLogger.log("發送flash數據 清空方法隊列")
        // Both queues are cleared before the transfer, so no queued command mixes with the chunks.
        resetConnectionState()
        chunkSize = BleBluetooth.mtu - 0x15  // 每包数据大小
        val manager = commManagerLazy.value
        // Without CommandBuilder's bluetoothManager nothing is sent, and pendingData stays set.
        if (manager.bluetoothManager == null) {
            DebugLog.log("FundoBluetoothManager is null ")
            return
        }

        // The start command goes directly to the link. Nothing else happens until the band accepts
        // it (sub 2).
        val fileTypeNum = byteArrayOf(
            type.toByte(), 0x00, 0x00, 0x00, 0x01
        )
        val commandData = ByteUtils.commandByOrder((0x14).toByte(), 0x01.toByte(), fileTypeNum)
        val byteArray = ByteUtils.wrap(commandData, 0)

        manager.bluetoothManager!!.sendCommand(byteArray)
    }

    fun sendFlashChunk(totalChunks: Int, currentChunkIndex: Int) {
        val flashData = pendingData

        // A null pendingData also covers acknowledgements that arrive after the last chunk has
        // been sent.
        if (flashData == null) {
            AppLogger.log("flash数据为空")
            return
        }

        // Every index below totalChunks - 1 is sent as a full chunk; any index at or past it is
        // treated as the last.
        if (totalChunks - 1 > currentChunkIndex) {
            // 准备数据
            val chunkData = ByteArray(chunkSize)
            // Chunk n starts at chunkSize × n: with chunkSize 226, chunk 3 covers bytes 678–903.
            System.arraycopy(
                flashData,
                chunkSize * currentChunkIndex,
                chunkData,
                0,
                chunkSize
            )

            // 构建并发送数据包
            val packet =
                commManagerLazy.value.buildFlashPacket(totalChunks, currentChunkIndex, chunkData)
            bleLazy.value.sendCommand(packet)

            // 进度更新
            val progress = currentChunkIndex.toFloat() / totalChunks * 100
            // Progress counts the chunks already sent. Pushes with busy set post 0–100, and other
            // pushes post 100–200.
            AppLogger.log("表盘推送进度  sendFlash_data ${100 + progress}")
            if (busy) {
                EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS", progress.toInt()))
            } else {
                EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS", progress.toInt() + 100))
            }

        } else {
            // 发送最后一个数据包
            AppLogger.log("发送最后一包 数据大小   pack_Sum  $totalChunks  pack_remainder  $lastPackLength")
            AppLogger.log("发送最后一包 $currentChunkIndex/$totalChunks ")

            // A zero remainder means the last chunk is full-sized: 904 bytes at chunkSize 226 make
            // four full chunks.
            if (lastPackLength <= 0) {
                lastPackLength = chunkSize
            }

            val chunkData = ByteArray(lastPackLength)
            System.arraycopy(
                pendingData!!,
                chunkSize * currentChunkIndex,
                chunkData,
                0,
                lastPackLength
            )


            val lastPack = commManagerLazy.value.buildFlashPacket(
                totalChunks,
                currentChunkIndex,
                chunkData
            )

            logBytes(lastPack, "sendFlash_data lastPckZD ", AppLogger)
            bleLazy.value.sendCommand(lastPack)


            // DIAL_SEND_END true is posted as soon as the last chunk is written, not after the
            // band acknowledges it.
            EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", true))

            if (maxRetries == 0) {
                AppLogger.log("Agps同步结束！！！")
                val now = Date().time
                PreferenceStore.put("device_sync_apgs_time", now)
            }

            // 清空数据
            pendingData = null
        }
    }

    override fun registerConnectListener() {
        // Adds connectionListener once and pushes the whole list to BleBluetooth. It does nothing
        // while bleBluetooth is null, so it has to be called again once that exists.
        val manager = bleLazy.value
        val listener = connectionListener
        if (listener == null) {
            Log.d("[FundoBluetoothManager]", "FundoConnectListener is null")
        } else if (manager.bleBluetooth == null) {
            Log.d("[FundoBluetoothManager]", "BLEBluetooth is null")
        } else if (!manager.connectListeners.contains(listener)) {
            manager.connectListeners.add(listener)
            manager.bleBluetooth!!.setConnectListeners(manager.connectListeners)
        }
    }

    // Pushes reminders, alarms, notifications, menstruation and music data to the band, and starts
    // firmware upgrades.
    /**
     * 同步提醒设置
     */
    fun syncReminders() {
        val reminds = RemindBean().query { }
        val alarmList = ArrayList<AlarmItem>()
        if (reminds.isNotEmpty()) {
            for (remind in reminds) {
                // Only reminders with start hour, start minute and type set become alarm items.
                // With none stored, an empty alarm pack is still sent.
                if (remind.startHour != null && remind.startMinute != null && remind.type != null) {
                    val alarmItem = AlarmItem(
                        remind.open,
                        remind.startHour!!.toByte(),
                        remind.startMinute!!.toByte(),
                        remind.repeat,
                        remind.type!!.toByte()
                    )
                    alarmList.add(alarmItem)
                }
            }
            AppLogger.info("发送闹钟  $alarmList")
            val pack = commManagerLazy.value.buildAlarmPack(alarmList)
            sendDelayed(pack)
        } else {
            val pack = commManagerLazy.value.buildAlarmPack(ArrayList())
            sendDelayed(pack)
        }
    }


    override fun sendReminder(reminds: RemindBean) {
        val remind: MutableMap<String, Any> = HashMap()

        remind["enable"] = reminds.open
        remind["startHour"] = reminds.startHour!!
        remind["startMin"] = reminds.startMinute!!
        remind["endHour"] = reminds.endHour!!
        remind["endMin"] = reminds.endMinute!!
        remind["interval"] = reminds.interval!!

        // Six-byte schedule: enable, start hour, start minute, end hour, end minute, interval,
        // each cut to its low byte by toByte. It is sent under main 18, sub 6.
        val array = ByteArray(6)
        array[0] = (if (remind["enable"] as Boolean) 1 else 0).toByte()
        array[1] = (remind["startHour"] as Int).toByte()
        array[2] = (remind["startMin"] as Int).toByte()
        array[3] = (remind["endHour"] as Int).toByte()
        array[4] = (remind["endMin"] as Int).toByte()
        array[5] = (remind["interval"] as Int).toByte()
        DebugLog.log("发送体温定时设置  ${remind.toString()}")
        val pack = commManagerLazy.value.buildPack(18, 6, array)
        sendDelayed(pack)
    }

    fun startDfuUpdate(filePath: String, address: String) {
        // Registers dfuProgressListener on every call, before the service starts.
        AppLogger.debug("startFirmware : DfuServiceListener")
        // 注册固件升级状态回调
        DfuServiceListenerHelper.registerProgressListener(
            OSportApplciation.getAppContext(),
            dfuProgressListener
        )
        val dfuInitiator = DfuServiceInitiator(address)
            .setDeviceName(AppDeviceHolder.deviceManager.deviceInfo.bleName)
        dfuInitiator.setZip(filePath)
        // On API 26+ the service runs without foreground mode and without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dfuInitiator.setForeground(false)
            dfuInitiator.setDisableNotification(true)
        }
        dfuInitiator.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
        dfuInitiator.start(
            OSportApplciation.getAppContext(),
            OplayerDfuService::class.java,
        )
        AppLogger.info("开始nodic 升级  filePath $filePath   $address ")
    }

    override fun onRemindChanged(reminds: RemindBean) {
        syncReminders()
    }


    @RequiresApi(Build.VERSION_CODES.M)
    fun startOtaUpgrade(filePath: String) {
        // Configures the shared OtaHelper, loads the file and pads it, drops the current bond, and
        // opens a new GATT connection 2 s later. Without a live link only the log line is written.
        val ota = OtaHelper.getInstance()
        ota.serviceUuid = "FF00"
        ota.characteristicUuid = "FF01"
        ota.packetSize = 20
        ota.writeDelay = 10
        ota.retryCount = 10
        ota.startOffset = 0
        ota.verify = false
        AppLogger.info("PXI 开始固件升级     $filePath   mConnectionState   " + isConnected())

        if (isConnected()) {
            val file = File(filePath)
            val modifyDate = Date(file.lastModified())

            // The version is cut out between "_V" and ".bin": "/fw/band_V1.2.3.bin" yields
            // "1.2.3". Without both markers, fileName stays null.
            var firName = filePath.substring(filePath.indexOf("/") + 1)
            var outputStream: ByteArrayOutputStream? = null
            ota.fileName = null
            val hafIndex = firName.indexOf("_V")
            val endIndex = firName.indexOf(".bin")
            if (hafIndex != -1 && endIndex != -1 && endIndex > hafIndex + 2) {
                firName = firName.substring(hafIndex + 2, endIndex)
                AppLogger.info("File name $firName")
                ota.fileName = firName
            }

            try {
                val `in`: InputStream = FileInputStream(file)
                outputStream = ByteArrayOutputStream()
                val buf = ByteArray(1024)
                while (true) {
                    val readLen = `in`.read(buf, 0, 1024)
                    if (readLen < 0) {
                        break
                    }
                    outputStream.write(buf, 0, readLen)
                }
                `in`.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }
            // A read error returns before the bond is dropped, so the link stays as it was.
            var arrays = outputStream!!.toByteArray()
            // 固件长度补齐到 128 字节的整数倍
            if (arrays.size % 128 != 0) {
                // Zero bytes pad the file to a multiple of 128: 1000 bytes become 1024.
                val newLength = arrays.size + (128 - (arrays.size % 128))
                val newFirmwareArray = ByteArray(newLength)
                for (i in arrays.indices) {
                    newFirmwareArray[i] = arrays[i]
                }
                arrays = newFirmwareArray
            }
            ota.firmwareData = arrays
            val bleGattCallback = BleGattCallback()
            OSportApplciation.getAppContext()
            bleGattCallback.handler = mainHandler
            val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(AppDeviceHolder.deviceManager.deviceInfo.bleAddress)
            // The GATT connection to the saved BLE address is made 2 s after the bond is dropped,
            // over LE transport.
            bleLazy.value.disconnectBond(false)
            AppLogger.info("当前连接设备  name " + device.name + "  address   " + device.address)
            Handler(Looper.getMainLooper()).postDelayed({
                device.connectGatt(
                    OSportApplciation.getAppContext(),
                    false,
                    bleGattCallback,
                    BluetoothDevice.TRANSPORT_LE
                )
            }, 2000)
        } else {
            AppLogger.info("设备未连接")
        }
    }



    override fun sendNotification(notification: NotificationDate) {
        var message = notification.contentTitle.toString() + " : " + notification.contentText
        AppLogger.info("输出notification.pkg=" + notification.pkg)
        // The package picks a type code from a fixed table, and unknown packages get 10. For calls
        // only the title is sent.
        val type = when (notification.pkg) {
            AppConfig.CALL_PACKAGE -> {
                message = notification.contentTitle.toString()
                0
            }

            AppConfig.SMS_PACKAGE, "com.android.mms" -> 1
            "com.tencent.mobileqq" -> 2
            "com.tencent.mm" -> 3
            "com.whatsapp" -> 7
            "com.facebook.orca" -> 5
            "com.twitter.android" -> 6
            "com.linkedin.android" -> 9
            "com.instagram.android" -> 8
            "com.facebook.katana" -> 4
            "jp.naver.line.android" -> 18
            "com.viber.voip" -> 17
            "com.skype.raider" -> 19
            "com.microsoft.office.outlook" -> 10
            "org.telegram.messenger.web", "org.telegram.messenger" -> 22
            else -> 10
        }
        AppLogger.info("输出notification.pkg==" + notification.pkg + "++" + type)
        // Messages longer than 95 characters are cut to 92 plus "...", so 120 characters become
        // 95.
        val maxLength = 32 * 3 - 1
        if (message.length > maxLength) message = message.substring(
            0,
            maxLength - 3
        ) + "..." //超过长度时截断并在末尾加上“...”
        // The possibly cut text passes through fullToHalf before the pack is built.
        message = FullMutualToHalf.fullToHalf(message)
        val bytes = commManagerLazy.value.buildNotificationPack(message, type)
        sendDelayed(bytes)
    }

    fun startRkFirmware(filePath: String) {
        // An empty path stops here. A missing file is logged as null size, and the upgrade is
        // still scheduled.
        if (filePath.isEmpty()) {
            AppLogger.debug("固件地址爲空")
            return
        }
        val device =
            AppDeviceHolder.deviceManager.deviceInfo

        val f = File(filePath)
        val readFile = if (f.isFile) {
            try {
                FileInputStream(f).use { stream ->
                    val b = ByteArray(1024)
                    val bos = ByteArrayOutputStream()
                    var n: Int
                    while (stream.read(b).also { n = it } != -1) {
                        bos.write(b, 0, n)
                    }
                    bos.toByteArray()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        } else {
            println("文件不存在！")
            null
        }
        AppLogger.debug("startRKFirm: filePath = $filePath")
        AppLogger.debug("startRKFirm: file = ${f.length()}")
        AppLogger.debug("startRKFirm: readFile = ${readFile?.size}")
        // The file is read only to log its size. The transfer itself is the DFU service, started 3
        // s after the bond is dropped.
        bleLazy.value.disconnectBond(false)
        Handler(Looper.getMainLooper()).postDelayed({
            startDfuUpdate(filePath, device.bleAddress)
        }, 3000)
    }


    fun awaitResponse(cmd: ByteArray) {
        // Armed for every sent command and every received packet. If 2 s pass, the queue advances
        // whether or not the reply came.
        remindStateTwo.runAfter(2000L, object : DelayRunner.Callback {
            override fun run() {
                AppLogger.debug("超时 无数据返回 下一条 " + ByteUtil.toHex(cmd))
                // A timed-out command with 0x02 at byte 8 and 0x40 at byte 10 still starts the
                // data sync, so bands that never answer it are synced anyway.
                if (cmd.size >= 11 && cmd[8] == (0x02).toByte() && cmd[10] == (0x40).toByte()) {
                    startDataSync()
                }
                sendNextCommand()
            }
        })
    }

    override fun resetDevice() {
        val pack = commManagerLazy.value.buildSimplePack(12, -57)
        sendDelayed(pack)
    }

    override fun sendMenstruation(menstruation: MenstruationBean) {
        var lastTime = AppDeviceHolder.deviceManager.userInfo.lastTimeMenstruation
        val menstruationDays = AppDeviceHolder.deviceManager.userInfo.period
        val menstruationCycle = AppDeviceHolder.deviceManager.userInfo.periodMenstruation
        val menstruationSettings = PreferenceStore
        var remindTimeDay = menstruationSettings.getInt("REMINDTIMEDAY", 0)
        val remindMeal = menstruationSettings.getStr("first_selected_mode", "0").toInt()
        var hourTime = AppDeviceHolder.deviceManager.userInfo.endHour
        var minTime = AppDeviceHolder.deviceManager.userInfo.endMinute
        var flag = 0
        // Setting 1 uses the period data, and setting 2 swaps in the pregnancy due date, end time
        // and remind day. flag is 1 only when that mode's first-setting value (default true) and
        // the open button are both true.
        if (menstruationSettings.getInt("MENSTRUAL_CYCLE_SETTING", 0) == 1) {
            if (menstruationSettings.getBoolean("first_womens_health_setting", true) &&
                    menstruationSettings.getBoolean("first_womens_health_button_open", false)) {
                flag = 1
            }
        } else if (menstruationSettings.getInt("MENSTRUAL_CYCLE_SETTING", 0) == 2) {
            if (AppDeviceHolder.deviceManager.userInfo.pregnancyDueDate != null) {
                lastTime = AppDeviceHolder.deviceManager.userInfo.pregnancyDueDate
            }
            hourTime = AppDeviceHolder.deviceManager.userInfo.pregnancyEndHour
            minTime = AppDeviceHolder.deviceManager.userInfo.pregnancyEndMinute
            remindTimeDay = menstruationSettings.getInt("PREGNANCY_REMIND_TIME_DAY", 0)
            if (menstruationSettings.getBoolean("first_pregnancy_setting", true) &&
                    menstruationSettings.getBoolean("first_womens_health_button_open", false)
            ) {
                flag = 1
            }
        }
        AppLogger.info("月经发送成功2===" + menstruationSettings.getInt("MENSTRUAL_CYCLE_SETTING", 0) + "+" + flag + "+" + lastTime)
        val myCalendar = DateUtils
        var y = myCalendar.getYear(lastTime)
        // The year goes out as an offset: 2000 + n becomes n, a year below 2000 becomes 2000 minus
        // it, and exactly 2000 is left as 2000.
        if (y > 2000) {
            y %= 2000
        } else if (y < 2000) {
            y = 2000 - y
        }
        val pack = commManagerLazy.value.buildWoemnSettings(
            flag,
            remindMeal,
            y,
            myCalendar.getMonth(lastTime),
            myCalendar.getDay(lastTime),
            menstruationDays,
            menstruationCycle,
            remindTimeDay,
            hourTime,
            minTime
        )
        sendDelayed(pack)
        AppLogger.info(
            "月经发送成功2=" + remindMeal + "+" + y + "+" + myCalendar.getMonth(lastTime) + "+" + myCalendar.getDay(lastTime)
                    + "+" + menstruationDays + "+" + menstruationCycle + "+" + myCalendar.getWeek(
                lastTime
            )
        )
        AppLogger.info("月经发送成功 " + pack[0] + pack[1] + pack[2] + pack[3] + pack[4] + pack[5] + pack[6] + pack[7] + pack[8] + pack[9])
    }

    // 对安卓音乐进行同步
    fun syncMusicInfo(
        musicName : String,
        musicSinger : String
    ) {
        AppLogger.info("同步音乐信息：$musicName $musicSinger")
        // The pack is built once for the log and again for sending.
        val hexString = ByteUtil.toHex(commManagerLazy.value.buildMusicPack(musicName, musicSinger))
        AppLogger.info("同步音乐信息：${hexString.length} $hexString")
        val pack = commManagerLazy.value.buildMusicPack(musicName, musicSinger)
        sendDelayed(pack)
    }

    override fun findDevice() {
        val pack = commManagerLazy.value.buildSimplePack(5, 80)
        sendDelayed(pack)
    }


    // Builds and queues command packets for the band: drink reminders, data sync, volume,
    // notification switches, wrist gestures and units, and starts firmware upgrades chosen
    // by the bracelet type.
    fun sendVolumeState() {
        val params = AudioState.instance
        val maxVolume = params.getMaxVolume()
        val volume = params.getVolume()
        val maxCallVolume = params.getMaxCallVolume()
        val callVolume = params.getCallVolume()
        // The first byte is 1 while music is playing and 0 otherwise.
        val isActive = params.audioManager.isMusicActive
        val packet = commManagerLazy.value.buildVolumePacket(
            if (isActive) 1 else 0,
            volume,
            maxVolume,
            callVolume,
            maxCallVolume
        )
        sendDelayed(packet)
    }

    fun setNotificationSwitch(pkg: Int) {
        AppLogger.instance.log("设置消息推送开关：$pkg ")
        //判断是否支持消息开关
        if (PreferenceStore.instance.getBoolean("notification_switch_support", false)) {
            // Without notification_switch_support nothing is sent.
            val temp2 = commManagerLazy.value

            // Integer.toHexString gives the fewest hex digits. If hexToBytes reads them in pairs,
            // 0x1234 becomes 12 34 and is sent as 34 12 00 00 00 00 00 00.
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
                4 -> temp2.buildPacket(
                    2.toByte(),
                    41.toByte(),
                    byteArrayOf(byteArr[3], byteArr[2], byteArr[1], byteArr[0], 0, 0, 0, 0)
                )
                else -> temp2.buildPacket(2.toByte(), 41.toByte(), byteArr)
            }
            sendDelayed(dataBytes)


        }
    }//end setNotificationSwitch

    override fun syncData(date: Date) {
        AppLogger.instance.log("数据同步 todayQuery ")

        // Queues the daily data requests. Since the first one is sent at once when the queue is
        // idle, pendingCount set at the end counts only those still waiting.
        val temp = commManagerLazy.value
        DebugLog.log("发送指令请求电量")
        val batteryPacket = temp.buildStatePacket(4.toByte(), 64.toByte())
        enqueueInstruction(batteryPacket)

        val dialPacket = commManagerLazy.value.buildDialPacket(0.toByte())
        enqueueInstruction(dialPacket)
        AppLogger.instance.log("command_a2d_getdial_pack " + dialPacket.contentToString())

        // The sleep request uses the date from getSleepDate, and the others the given date.
        val sleepDate = DateUtils.instance.getSleepDate(date)

        // step data, requested twice
        val stepPacket = getCommManager().buildPacket(10.toByte(), (-90).toByte(), byteArrayOf(3))
        enqueueInstruction(stepPacket)
        val currentStepPacket = getCommManager().buildPacket(10.toByte(), (-90).toByte(), byteArrayOf(3))
        enqueueInstruction(currentStepPacket)

        enqueueInstruction(getCommManager().buildDatePacket(3.toByte(), date))
        enqueueInstruction(getCommManager().buildDatePacket(1.toByte(), date))
        enqueueInstruction(getCommManager().buildDatePacket(1.toByte(), sleepDate))
        enqueueInstruction(getCommManager().buildDatePacket(2.toByte(), date))
        enqueueInstruction(getCommManager().buildDatePacket(5.toByte(), date))
        enqueueInstruction(getCommManager().buildDatePacket(7.toByte(), date))
        enqueueInstruction(getCommManager().buildDatePacket(8.toByte(), date))

        enqueueInstruction(getCommManager().buildStatePacket(2.toByte(), 71.toByte()))

        // temperature data from the given date and time
        val year = (DateFormatter.getYear(date) - 2000).toByte()
        // Temperature request payload: year − 2000, month, day, hour, minute, then the second
        // twice.
        val month = DateFormatter.getMonth(date).toByte()
        val day = DateFormatter.getDay(date).toByte()
        val hour = DateFormatter.getHour(date).toByte()
        val minute = DateFormatter.getMinute(date).toByte()
        val second = DateFormatter.getSecond(date).toByte()
        val tempPacket = getCommManager().buildPacket(18.toByte(), 1.toByte(),
                byteArrayOf(year, month, day, hour, minute, second, second))
        enqueueInstruction(tempPacket)

        enqueueInstruction(getCommManager().buildDatePacket(4.toByte(), date))

        pendingCount = commandQueue.size

    }

    override fun isConnected(): Boolean {
        // Connected means BleBluetooth reports state 2. Without a BleBluetooth the result is
        // false, and enqueueInstruction then drops packets.
        val bleBluetooth = bleLazy.value.bleBluetooth
        return (bleBluetooth?.connectionState ?: 0) == 2
    }

    override fun sendUnitSettings(playSound: Boolean) {
        // Length and temperature units come from CURR_UNIT and CURR_UNIT_TEMP, and are 0 when
        // unset.
        val unitMode = PreferenceStore.instance.getInt("CURR_UNIT", 0)
        val TEMP_UNIT = PreferenceStore.instance.getInt("CURR_UNIT_TEMP", 0)

        val packet = commManagerLazy.value.buildUnitPacket(unitMode,  TEMP_UNIT)
        sendDelayed(packet)
    }

    override fun sendWristGesture(open: Boolean, isWristOpen: Boolean) {
        val temp = commManagerLazy.value
        DebugLog.log("发送抬手亮屏  isWristOpen $isWristOpen")

    // Payload: 0, raise flag, wrist flag, each as 1 or 0.
    val gestureBytes: ByteArray = temp.buildPacket(
            4.toByte(), 74.toByte(),
            byteArrayOf(0.toByte(), if (open) 1.toByte() else 0.toByte(), if (isWristOpen) 1.toByte() else 0.toByte()))

        sendDelayed(gestureBytes)
        AppLogger.instance.log("手势控制 gestureBytesZD  " + gestureBytes.contentToString())
    }

    override fun removeConnectListener() {
        // Removes connectionListener and pushes the shortened list to BleBluetooth; while
        // bleBluetooth is null only a log line is written.
        val bleManager = bleLazy.value

        connectionListener?.also {
            if (bleManager.bleBluetooth == null) {
                Log.d("[FundoBluetoothManager]", "BLEBluetooth is null")
            } else {
                val listenList = bleManager.connectListeners

                if (listenList.contains(it)) {
                    listenList.remove(it)
                    bleManager.bleBluetooth?.updateListeners(listenList)
                }
            }
        }?:run {
            Log.d("[FundoBluetoothManager]", "FundoConnectListener is null")
        }
    }

    override fun upgradeFirmware(filePath: String) {

        // Saved before dispatch, so that the DFU reconnect path in connectionListener can reuse
        // it.
        firmwarePath = filePath
        //与平台相关的设置：
        var myDeviceInfo = AppDeviceHolder.instance.device()
        var address_dfu = myDeviceInfo.dfuBleAddress
        var braceletType = myDeviceInfo.braceletType


        // "10" needs API 23 and does nothing below it. "100" streams the file to OtaManager after
        // the queues are reset. Unknown types are only logged.
        when (braceletType) {
            "0" -> {
                AppLogger.instance.log("启动 nordic平台 升级方法")
                startDfuUpdate(filePath, myDeviceInfo.bleAddress)
            }
            "10" -> {
                AppLogger.instance.log("启动 原相平台 升级方法")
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
        put("startHour", reminds.startHour!!)
        put("startMin", reminds.startMinute!!)
        put("endHour", reminds.endHour!!)
        put("endMin", reminds.endMinute!!)
        put("repeat", reminds.repeat!!)
        put("interval", reminds.interval!!)
    }
        // Null fields have already thrown through !! by this point; the map is re-read below with
        // hard casts.
        AppLogger.instance.log("saveDrinkRemidns $values")

        val commManager = commManagerLazy.value
        val enable = if (values["enable"] as Boolean) 1 else 0
        val startHour = values["startHour"] as Int
        val startMin = values["startMin"] as Int
        val endHour = values["endHour"] as Int
        val endMin = values["endMin"] as Int
        val repeat = values["repeat"] as String
        val interval = values["interval"] as Int
        // Eight bytes: enable, start hour and minute, end hour and minute, the repeat byte, then
        // the interval low byte and high byte.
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
        // Interval 0x1234 gives 34 12 and 30 gives 1E 00. Any size not listed leaves both bytes 0.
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

    /*
      责任 处理设备数据同步
     */
    override fun setTimeFormat(is12: Boolean) {
        AppLogger.log("切换小时制   $is12")
        // The flag is inverted, so the builder receives true for 24-hour time.
        val pack= commManagerLazy.value.buildTimeSetPack(!is12)
        sendDelayed(pack)
    }

   

    /**
     * Only hours are sent for start and end. A null hour, repeat, interval or threshold throws
     * before anything is sent.
     */
    override fun sendSedentaryReminder(reminds: RemindBean) {
        val map = HashMap<String, Any>()
        var enable = reminds.open
        map["enable"] = enable
        val start = reminds.startHour!!
        map["start"] = start
        val end = reminds.endHour!!
        map["end"] = end
        val repeat = reminds.repeat!!
        map["repeat"] = repeat

        val time = reminds.interval!!
        map["time"] = time

        val threshold = reminds.threshold!!
        map["threshold"] = threshold

        val comm = commManagerLazy.value
        val enable1 = map["enable"] as Boolean
        val start1 = map["start"] as Int
        val end1 = map["end"] as Int
        val repeat1 = map["repeat"] as String
        val time1 = map["time"] as Int
        val threshold1 = map["threshold"] as Int
        // The repeat string is padded, then reversed before bit parsing, so its first character
        // ends up last in the single repeat byte at slot 3.
        val enable2 = if (enable1) 1 else 0
        val repeat2 = StringUtils.padStart(repeat1, "0")
        val sb = StringBuffer(repeat2)
        val toString = sb.reverse().toString()
        val p2 = ByteUtil.binaryToByte(toString)//repeat
        // Payload: enable, start hour, end hour, repeat byte, interval in slots 4–5, step
        // threshold in slots 6–7.
        val times = ByteArray(8)
        times[0] = enable2.toByte()
        times[1] = start1.toByte()
        times[2] = end1.toByte()
        times[3] = p2
        val timeTemp = Integer.toHexString(time1)
        val timeArray = ByteUtil.hexToBytes(timeTemp)
        DebugLog.log("久坐时间数组  " + timeArray.size)
        // Unlike sendDrinkReminds, a two-byte value is copied in the order hexToBytes returns,
        // without swapping. A one-byte value goes in first with 0 after it.
        when (timeArray.size) {
            0 -> {
                times[4] = time1.toByte()
                times[5] = 0.toByte()
            }
            1 -> {
                times[4] = timeArray[0]
                times[5] = 0.toByte()
            }
            2 -> {
                times[4] = timeArray[0]
                times[5] = timeArray[1]
            }
            else -> {
            }
        }
        val stepThreshold = Integer.toHexString(threshold1.toInt())
        val step = ByteUtil.hexToBytes(stepThreshold)
        DebugLog.log("步数数组  " + step.size)
        // The threshold follows the same slot rule as the interval, in slots 6 and 7; sizes not
        // listed leave both bytes 0.
        when (step.size) {
            0 -> {
                times[6] = threshold1.toByte()
                times[7] = 0.toByte()
            }
            1 -> {
                times[6] = step[0]
                times[7] = 0.toByte()
            }
            2 -> {
                times[6] = step[0]
                times[7] = step[1]
            }
            else -> {
            }
        }

        val timesCommand = comm.buildCommand(0x02.toByte(), 0x25.toByte(), times)
        sendDelayed(timesCommand)

    }
   
    override fun setCameraState(open: Boolean) {
        // The flag is set for both open and close, so the band's next camera-open report is
        // swallowed either way. Open sends payload 1 and close sends payload 0.
        cameraActive = true
        val logger = AppLogger
        StringUtils.appendLog("控制手表  ", open, logger)
        val command:ByteArray
        if (open) {
            command = commManagerLazy.value.buildCommand(0x04.toByte(), 0x46.toByte(), byteArrayOf(0x01.toByte()))
            StringUtils.logBytes(command, StringBuilder().append("打开相机  "), logger)
        } else {
            command = commManagerLazy.value.buildCommand(0x04.toByte(), 0x46.toByte(), ByteArray(0x01))
            StringUtils.logBytes(command, StringBuilder().append("关闭相机  "), logger)
        }
        sendDelayed(command)
    }
   


    @Synchronized
    fun sendEncoded(bytes: ByteArray) {
      // Shares the instance lock with enqueueInstruction, and because that lock is reentrant the
      // nested call does not block.
      enqueueInstruction(bytes)
    }

  
    public fun sendDelayed(bytes: ByteArray) {
        // No delay is added: the packet takes its turn in commandQueue like any other.
        enqueueInstruction(bytes)
    }


    override fun requestBattery() {
      val value = commManagerLazy.value
      val msg = "发送指令请求电量"
      DebugLog.log(msg)
      // The battery reply comes back as main 4, sub 65 in handleDeviceMessage.
      val batteryCommand = value.buildCommand2(0x04.toByte(), 0x40.toByte())
      sendDelayed(batteryCommand)
    }

    override fun sendUserInfo(userinfo: UserInfo) {
        // Builds three packets (goal, stride, profile) and queues them in the order profile,
        // stride, goal.
        val c = CommandBuilder.instance()
        val stepsGoal = userinfo.stepGoal
        val caloriesGoal = userinfo.caloriesGoal.toInt()
        val distanceGoal = userinfo.distanceGoal.toInt()

        val stepsString = Integer.toHexString(stepsGoal)
        val steps = ByteUtil.hexToBytes(stepsString)

        val stepsMsg = "command_a2d_setStepGoal_pack $stepsString"
        DebugLog.log(stepsMsg)
        // Goal payload: the step goal in 3 bytes, low byte first, then 0, then calories and
        // distance as 4 bytes each in intToBytes order. 10000 steps (0x2710) give 10 27 00.
        val singleArray = ByteArray(12)
        when (steps.size) {
            0 -> {
                singleArray[0] = 0.toByte()
                singleArray[1] = 0.toByte()
                singleArray[2] = 0.toByte()
            }
            1 -> {
                singleArray[0] = steps[0]
                singleArray[1] = 0.toByte()
                singleArray[2] = 0.toByte()
            }
            2 -> {
                singleArray[0] = steps[1]
                singleArray[1] = steps[0]
                singleArray[2] = 0.toByte()
            }
            3 -> {
                singleArray[0] = steps[2]
                singleArray[1] = steps[1]
                singleArray[2] = steps[0]
            }
            else -> {
                DebugLog.log("数据异常  " + steps.toString())
            }
        }
        singleArray[3] = 0.toByte()
        val caloriesByteArray = ByteUtil.intToBytes(caloriesGoal)
        singleArray[4] = caloriesByteArray[0]
        singleArray[5] = caloriesByteArray[1]
        singleArray[6] = caloriesByteArray[2]
        singleArray[7] = caloriesByteArray[3]
        val distanceArray = ByteUtil.intToBytes(distanceGoal)
        singleArray[8] = distanceArray[0]
        singleArray[9] = distanceArray[1]
        singleArray[10] = distanceArray[2]
        singleArray[11] = distanceArray[3]

        val stepGoal = c.buildCommand(0x02.toByte(), 0x22.toByte(), singleArray)


        val comm = CommandBuilder.instance()
        // The 0xff mask keeps each stride to one byte, so 300 becomes 44.
        val wkWidth = userinfo.walkingStride.toInt() and 0xff
        val runWidth = userinfo.runningStride.toInt() and 0xff
        val widthBytes = comm.buildCommand(0x02.toByte(), 0x34.toByte(),
                byteArrayOf(wkWidth.toByte(), runWidth.toByte()))


        AppLogger.log("发送目标步数  ${ByteUtil.bytesToHex(stepGoal)}")
        AppLogger.log("发送步距  ${ByteUtil.bytesToHex(widthBytes)}")

        val user = HashMap<String, Any>()

        val birthDay = userinfo.birthday
        var age = 0
        if (birthDay != null) {
            val instance = Calendar.getInstance()
            if (instance.before(birthDay))
                throw IllegalArgumentException("The birthDay is before Now.It's unbelievable!")
            val yearNow = instance.get(Calendar.YEAR)
            val monthNow = instance.get(Calendar.MONTH)
            val dayOfMonthNow = instance.get(Calendar.DAY_OF_MONTH)

            instance.time = birthDay

            val yearBirth = instance.get(Calendar.YEAR)
            val monthBirth = instance.get(Calendar.MONTH)
            val dayOfMonthBirth = instance.get(Calendar.DAY_OF_MONTH)

            // Age is the year difference, one less when this year's birthday (month, then day) is
            // still ahead; a negative result becomes 0.
            var age1 = yearNow - yearBirth
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) age1--
                } else {
                    age1--
                }
            }
            age = age1.coerceAtLeast(0)
        }
        var height = 170
        var weight = 60
        // Height and weight are rounded down to whole numbers. If formatting throws, 170 and 60
        // are kept.
        var myFormat = DecimalFormat("#")
        myFormat.roundingMode = RoundingMode.FLOOR
        try {
            height = myFormat.format(userinfo.height.toFloat()).toInt()
            weight = myFormat.format(userinfo.weight.toFloat()).toInt()
        } catch (e: Exception) {
        }
        val genderValue = userinfo.gender?: 0
        user.put("DATA_USER_GENDER", genderValue)
        user.put("DATA_USER_AGE", age)
        user.put("DATA_USER_HEIGHT", height)
        user.put("DATA_USER_WEIGHT", weight)
        user.put("DATA_USER_GOAL_MODEL", 0)
        // 已设置步数的目标
        user.put("DATA_USER_GOAL_STEP", userinfo.stepGoal)


        val comm2 = CommandBuilder.instance()
        val gender = user["DATA_USER_GENDER"] as Int
        val age2 = user["DATA_USER_AGE"] as Int
        val height2 = user["DATA_USER_HEIGHT"] as Int
        val weight2 = user["DATA_USER_WEIGHT"] as Int
        val goalModel = user["DATA_USER_GOAL_MODEL"] as Int

        // Profile payload: gender, age, height and weight one byte each, the step goal in 3 bytes
        // low byte first, then goal model 0.
        val dataArray = ByteArray(8)
        dataArray[0] = gender.toByte()
        dataArray[1] = age2.toByte()
        dataArray[2] = height2.toByte()
        dataArray[3] = weight2.toByte()
        val steps2 = ByteUtil.hexToBytes(Integer.toHexString(user["DATA_USER_GOAL_STEP"] as Int))
        when (steps2.size) {
            0 -> {
                dataArray[4] = 0.toByte()
                dataArray[5] = 0.toByte()
                dataArray[6] = 0.toByte()
            }
            1 -> {
                dataArray[4] = steps2[0]
                dataArray[5] = 0.toByte()
                dataArray[6] = 0.toByte()
            }
            2 -> {
                dataArray[4] = steps2[1]
                dataArray[5] = steps2[0]
                dataArray[6] = 0.toByte()
            }
            3 -> {
                dataArray[4] = steps2[2]
                dataArray[5] = steps2[1]
                dataArray[6] = steps2[0]
            }
            else -> {
                DebugLog.log("数据异常  " + steps2.toString())
            }

        }
        dataArray[7] = goalModel.toByte()
        DebugLog.log("用户信息  bytes[4] " + dataArray[4])
        DebugLog.log("用户信息  bytes[5] " + dataArray[5])
        DebugLog.log("用户信息  bytes[6] " + dataArray[6])

        DebugLog.log("用户信息   " + user.toString())
        val pack = comm2.buildCommand(0x02.toByte(), 0x23.toByte(), dataArray)

        sendEncoded(pack)
        sendEncoded(widthBytes)
        sendEncoded(stepGoal)

    }

    override fun sendUnitSettings2(forceReset: Boolean) {

        // Same unit keys as sendUnitSettings, but packed with buildUnitPack.
        val lengthUnit = PreferenceStore.getInt("CURR_UNIT", 0)
        val temperatureUnit = PreferenceStore.getInt("CURR_UNIT_TEMP", 0)
        val pack = commManagerLazy.value.buildUnitPack(lengthUnit, temperatureUnit)

        sendDelayed(pack)
    }

    override fun sendTimeFormat() {
       val comm = commManagerLazy

        val index = comm.value.getWeekIndex(ContextHolder.get())

        // The flag is true when the 12-hour preference is off.
        val is12NumberFormat = !PreferenceStore.getBoolean("IS_12HOURFORMAT", false)
       
        val pack = comm.value.buildTimeFormat(index.toByte(), is12NumberFormat)


        sendDelayed(pack)
    }


    
    override fun sendWeatherForecast(name: String, curTemp: Double, high: Double, low: Double, weatherCode: Int, forecasList: List<LocalWeatherBean>) {
        val maxTemp = high.toInt()
        val minTemp = low.toInt()
        val currentTemp = curTemp.toInt()

        val data = HashMap<String, Any>()

        // Equal low and high send the low as one less, so 20/20 goes out as 19/20. The forecast
        // list below keeps the unadjusted low.
        val result2 = if (minTemp == maxTemp) minTemp - 1 else minTemp
        data["lowTemp"] = result2
        data["highTemp"] = maxTemp
        data["code"] = weatherCode
        data["temp"] = currentTemp
        
        val comm = commManagerLazy.value
        val code = if (data.containsKey("code") && data["code"] != null) data["code"] as Int else 0 // 天气代码
        val temp = if (data.containsKey("temp") && data["temp"] != null) data["temp"] as Int else 0 // 当前温度
        val lowTemp = if (data.containsKey("lowTemp") && data["lowTemp"] != null) data["lowTemp"] as Int else 0 // 最低温度
        val highTemp = if (data.containsKey("highTemp") && data["highTemp"] != null) data["highTemp"] as Int else 0// 最高温度

        // Today's packet: low, high, code, temp, each cut to one byte.
        val dataArray = byteArrayOf(lowTemp.toByte(), highTemp.toByte(), code.toByte(), temp.toByte())
        
        val weatherCommand = comm.buildCommand(0x03.toByte(), 0x30.toByte(), dataArray)

        sendEncoded(weatherCommand)

        val obj = WeatherForecast()
        obj.date = Date()
        obj.cityName = name

        val forecastEntries = ArrayList<WeatherForecast.ForecastEntry>()
        // Today is the first forecast entry, followed by each non-null day from forecasList.
        val entry = obj.ForecastEntry()
        entry.high = maxTemp
        entry.low = minTemp
        entry.temp = currentTemp
        entry.code = weatherCode
        forecastEntries.add(entry)

        for (forecast in forecasList) {
            if (forecast != null) {
                val dayEntry = obj.ForecastEntry()
                dayEntry.high = forecast.maxTemp.toInt()
                dayEntry.low =  forecast.minTemp.toInt() 
                dayEntry.temp = forecast.currTemp.toInt()
                dayEntry.code = forecast.weatherCode
                forecastEntries.add(dayEntry)
            }
        }


        obj.entries = forecastEntries

        val comm2 = commManagerLazy.value
        if (obj.entries.isEmpty()) {
            throw IllegalArgumentException("send FutureWeather is null")
        }
        val date = obj.date
        val year = DateFormatter.year(date)
        val month = DateFormatter.month(date)
        val day = DateFormatter.day(date)
        val weekIndex = DateFormatter.weekday(date)
        val nameBytes = ByteUtil.stringToBytes(obj.cityName)

        // 最多发送七天，每天四字节
        val current = 5
        val entryList = obj.entries
        // At most seven entries are sent: a 6-byte city name with ten entries gives 5 + 6 + 28 =
        // 39 bytes.
        val maxSize = Math.min(7, entryList.size)
        val buffer = ByteArray(current + nameBytes.size + maxSize * 4)
        // 处理日期格式
        var pos = 0
        // Header: year − 2000, month as DateFormatter returns it, day, weekday index, name length,
        // then the name bytes.
        buffer[pos++] = (year - 2000).toByte()
        buffer[pos++] = month.toByte() // 起始月份不加1
        buffer[pos++] = day.toByte()
        buffer[pos++] = weekIndex.toByte()
        // 城市名称长度
        buffer[pos++] = nameBytes.size.toByte()
        // 处理城市名称，第5字节开始为城市名称数据
        System.arraycopy(nameBytes, 0, buffer, pos, nameBytes.size)
        // 跳过上面添加的名称长度
        pos += nameBytes.size
        // Each entry takes four bytes in the order low, high, code, temp.
        var i = 0
        while (i < maxSize) {
            val entry1 = entryList[i]
            buffer[pos] = entry1.low.toByte()
            buffer[pos + 1] = entry1.high.toByte()
            buffer[pos + 2] = entry1.code.toByte()
            buffer[pos + 3] = entry1.temp.toByte()
            // 再跳过4个字节，继续下一组
            pos += 4
            i++
        }
    
        val command = comm2.buildCommand(0x03.toByte(), 0x37.toByte(), buffer)

        sendEncoded(command)
        
    }

    override fun sendDialFile2(filePath: String) {
        val currentBle = AppDeviceHolder.current()
        val address = currentBle.device().bleAddress
        // The file goes to the DFU service at the current device's BLE address.
        startDfuUpdate(filePath, address)
    }

    override fun unbindDevice() {
        val logger = AppLogger
        logger.log("disConnectBle")

        val unbind = commManagerLazy.value.buildCommand2(0x04.toByte(), 0x42.toByte())
        logger.log("解除绑定 unbindBytesZD ")

        val current1 = BluetoothHelper.getInstance(OSportApplciation.context())
        val store = PreferenceStore
        val oldAddress = store.getString("contact_call_bt_address", "")

        val support = store.getBoolean("device_support_contact", false)
        // When a call-audio address is saved and contacts are supported, that device's bond, A2DP
        // and headset links and the helper's receiver and proxies are released before the unbind
        // goes out.
        if (oldAddress.isNotEmpty() && support) {
            val bleAddress = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(oldAddress)
            try {
                // removeBond is not public API, so it is called by reflection. Any failure is only
                // printed, and the teardown goes on.
                val method = BluetoothDevice::class.java.getMethod("removeBond")
                method.isAccessible = true
                val booleanValue = method.invoke(bleAddress) as Boolean
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val profile = current1.a2dpProfile
            if (profile != null) {
                val devices2 = profile.connectedDevices
                if (devices2 != null && devices2.contains(bleAddress)) {
                    Log.d("BluetoothHelper", "disconnect A2dp")
                    current1.disconnectProfile(BluetoothA2dp::class.java, current1.a2dpProfile, bleAddress)
                }
            }
            val headsetProfile = current1.headsetProfile
            if (headsetProfile != null) {
                val devices1 = headsetProfile.connectedDevices
                if (devices1 != null && devices1.contains(bleAddress)) {
                    Log.d("BluetoothHelper", "disconnect Headset")
                    current1.disconnectProfile(BluetoothHeadset::class.java, current1.headsetProfile, bleAddress)
                }
            }
            // The receiver is unregistered only when intentFilter is set, and intentFilter is
            // cleared first.
            if (current1.intentFilter != null) {
                current1.intentFilter = null
                current1.context.unregisterReceiver(current1.receiver)
            }
            current1.a2dpConnected = false
            current1.headsetConnected = false
            val a2dpProfile = current1.a2dpProfile
            if (a2dpProfile != null && current1.headsetProfile != null) {
                current1.bluetoothAdapter.closeProfileProxy(2, a2dpProfile)
                current1.bluetoothAdapter.closeProfileProxy(1, current1.headsetProfile)
            }
        }
        // Pending commands are dropped first, so the unbind command goes out at once.
        // UnbindCallback then runs 2000 ms later.
        pendingCount=0
        // Clearing the queue also clears busy2, so sendEncoded sends the unbind at once.
        clearQueue()
        sendEncoded(unbind)
        deviceSession.runDelayed(2000L, UnbindCallback(this))
    }

    /** Drops what is left to send; the unbind's own callback closes the link. */
    override fun onDestroy() {
        clearQueue()
    }
    override fun connectDevice(bluetoothLeDevice: BluetoothDeviceInfo) {
        val logger = AppLogger
        logger.log(" Oplayer Manager 连接设备    $bluetoothLeDevice ")

        val isPair = bluetoothLeDevice.isPair

        val store = PreferenceStore
        // The pair flag is stored and read back; ConnectCallback then runs on the main thread 1 s
        // later with the MAC and that flag.
        store.putBoolean("oplayer_device_pair", isPair)
        val bleDevice = bluetoothLeDevice.scanResult.bleDevice

        val macAddress = bleDevice.macAddress

        val oplayerPair = store.getBoolean("oplayer_device_pair", false)

        logger.log(" Oplayer Manager oplayerPair    $oplayerPair")

        Handler(Looper.getMainLooper()).postDelayed(ConnectCallback(macAddress, oplayerPair), 1000)
    }

    /** Closes the own link; the watch is not told, and a closed link does not reconnect by itself. */
    override fun disconnect() {
        clearQueue()
        bleLazy.value.bleBluetooth?.disconnect()
    }

    override fun clearQueue() {
        // Same as resetConnectionState.
        resetConnectionState()
    }

    // The sync steps and watch requests the handlers above hand on to.

    /** The watch has reported its functions: the data sync goes on. */
    fun continueSync() = startDataSync()

    /** The watch asks for the contacts: the next queued contact goes out. */
    fun handleWatchRequest() = sendContactsPacket()

    fun isCameraActivityTop(): Boolean {
        val mActivityManager =
            OSportApplciation.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Returns false when no running task is listed.
        val topActivity = mActivityManager.getRunningTasks(1).firstOrNull()?.topActivity ?: return false
        return topActivity.className == CameraActivity::class.java.name
    }

    /** The watch's camera key: opens the camera screen, or takes a photo when it is open. */
    fun openCamera() {
        if (isCameraActivityTop()) {
            EventBus.getDefault().post(MessageEvent(EventKeys.CAMERA_MESSAGE, "TAKE_PHOTO"))
            return
        }
        val context = OSportApplciation.getContext()
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not from an activity.
        context.startActivity(Intent(context, CameraActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The watch reported itself unbound: the link closes and the app shows it disconnected. */
    fun onDeviceUnbound() {
        bleLazy.value.disconnectBond(false)
        BleDeviceManager.getInstance().handleConnectState("CONNECTION_FAILED")
    }

    /** The watch is paired with another phone: the link closes. */
    fun onPairFailed() {
        bleLazy.value.disconnectBond(false)
        BleDeviceManager.getInstance().handleConnectState("state_bond_none")
    }

    /** A muted music stream is unmuted before the watch's volume is applied to it. */
    fun prepareMusicVolume() {
        val audioManager = OSportApplciation.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
        }
    }

    /**
     * A null packet is logged as an empty array.
     */
    private fun logBytes(bytes: ByteArray?, prefix: String, logger: AppLogger) =
        StringUtils.logBytes(bytes ?: ByteArray(0), StringBuilder(prefix), logger)
}
