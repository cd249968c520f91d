/*
 * Links the phone to one bound watch over Bluetooth LE. A scan result goes through parseDevice,
 * which reads the advert to decide the device type, and then into connectBle. connectBle saves the
 * bound DeviceInfo, stops the scan and, one second later, calls createManager and connect on the
 * BandController chosen for that type. Link state comes back through handleConnectState, which
 * caches it, updates the connecting flag and reposts it on EventBus as a BLUETOOTH_MESSAGE event.
 * Reminders, dial files, sport state and home queries are forwarded to currentManager. The shared
 * state is currentManager, the connecting flag with its 90-second guard, and scanDisposable, whose
 * presence alone counts as a running scan.
 */
package app.device.sync

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.band.BandController
import app.ble.BleConst
import app.bluetooth.CommandBuilder as FundoCommandManager
import app.bluetooth.util.ByteUtil
import app.event.MessageEvent
import app.util.AppLogger
import app.util.DelayRunner
import app.util.FileUtils
import app.util.PreferenceStore
import app.util.SettingsStore
import app.util.ble.AdvertisementData
import com.crrepa.ble.conn.bean.CRPCustomizeWatchFaceInfo
import com.kct.bluetooth.bean.CustomClockDialItem
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.ContactBean
import com.dradanor.orunningplus.bean.DeviceInfo
import com.dradanor.orunningplus.bean.RemindBean
import com.polidea.rxandroidble2.exceptions.BleScanException
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.bluetooth.BluetoothDevice
import app.device.sync.DeviceManager as AppDeviceHolder
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import unnamed.ScanTimeoutTask
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Date
import java.util.UUID

/**
 * Reached through the companion's lazily created shared instance; methods reload the bound device
 * through getBoundDeviceInfo instead of trusting the cached deviceInfo field.
 */
class BleDeviceManager {

    /**
     * Handle of the SCAN_TIMEOUT_S timer set up by startScanAndReconnect; disposing it early skips
     * the completion action but still runs the finally action.
     */
    var pendingDisposable: Disposable? = null
    /**
     * True from the moment a connect is dispatched until a success or failure state arrives or 90
     * seconds pass; while it is true, reScanDevice starts no scan.
     */
    private var connecting: Boolean = false
    /**
     * Working copy of the bound device, reloaded from getBoundDeviceInfo before each set of edits;
     * the edits reach storage only through the save or createOrUpdate calls that follow them.
     */
    var deviceInfo: DeviceInfo? = null
    /**
     * Every advert seen by reScanDevice's scan is appended here, matched or not; only stopScan
     * empties it.
     */
    var scanResults: MutableList<com.polidea.rxandroidble2.scan.ScanResult> = ArrayList()
    /**
     * Non-null means a scan counts as running; stopScan, called directly or from disposeIfDone,
     * sets it back to null.
     */
    var scanDisposable: Disposable? = null
    /**
     * The BandController for the bound device's type, chosen by createManager; most forwarding
     * calls do nothing while it is null, and several act only when it is one specific subclass.
     */
    var currentManager: BandController? = null

    // 定时器，用于检测连接超时
    private val timer = DelayRunner()
    /**
     * Application context, so permission checks do not depend on any screen being alive.
     */
    private val context: Context = OSportApplciation.getContext()

    /**
     * Arming posts a 90-second action that clears the flag, so a connect that never reports back
     * cannot block reScanDevice for good; disarming cancels that action. Example:
     * setConnecting(true) at t seconds with no state reply leaves connecting true until t + 90.
     */
    fun setConnecting(enable: Boolean) {
        connecting = enable
        if (enable) {
            timer.postDelayed(90 * 1000L) {
                connecting = false
            }
        } else {
            timer.cancel()
        }
    }

    fun isBluetoothEnabled(): Boolean {
        return BluetoothAdapter.getDefaultAdapter().isEnabled
    }

    /**
     * 断开当前连接的蓝牙设备
     */
    fun disconnectManager() {
        currentManager?.disconnect()
    }

    /**
     * Acts only when the current manager is DeviceSyncManager; the frame goes into that manager's
     * instruction queue rather than being written straight to the link.
     */
    fun sendDialTimestamp(time: Long) {
        if (currentManager is DeviceSyncManager) {
            // Six-byte payload: byte 0 is 0x01, byte 1 is 0, and the bytes from
            // ByteUtil.toBytes(time) are copied in from index 2, leaving room for four of them.
            val dialData = ByteArray(6)
            dialData[0] = 0x01
            dialData[1] = 0
            val timeBytes = ByteUtil.toBytes(time)
            System.arraycopy(timeBytes, 0, dialData, 2, timeBytes.size)
            val dialCommand = DeviceSyncManager.getCommManager().buildDialCommand(22, 3, dialData)
            (currentManager as DeviceSyncManager).enqueueInstruction(dialCommand)
        }
    }

    /**
     * 重连蓝牙接口
     */
    fun reScanDevice() {
        // Gives up with a CONNECTION_FAILED event when nothing is bound, a manager already reports
        // connected, or no address is stored, so listeners hear that no reconnect will start.
        val device = getBoundDeviceInfo()
        if (!device.isBind || isManagerConnected() || device.bleAddress.isEmpty()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(
                MessageEvent(
                    "BLUETOOTH_MESSAGE",
                    "CONNECTION_FAILED"
                )
            )
            AppLogger.instance.log(" 重新连接条件不足   $device ")
            return
        }

        AppLogger.instance.log("checkConnState 检查连接   $device ")

        // The stored device is marked bound and not hand-disconnected before any Bluetooth or
        // permission check, so a call that returns early below still leaves these flags saved.
        deviceInfo = getBoundDeviceInfo()
        deviceInfo!!.isBind = true
        deviceInfo!!.isHandDisConnect = false
        deviceInfo!!.save()

        AppLogger.instance.log("--- setBind   $deviceInfo")

        AppLogger.instance.log("BleDeviceManager reScanDevice!!!")
        // Bluetooth being off, or a missing permission, ends the call without posting any event.
        if (!isBluetoothEnabled()) {
            AppLogger.instance.log("reScanDevice 蓝牙未开启")
            return
        }
        val packageManager = context.packageManager
        // From Android 12, scanning and connecting need the BLUETOOTH_SCAN and BLUETOOTH_CONNECT
        // runtime permissions; earlier releases gate LE scans on fine location instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PackageManager.PERMISSION_GRANTED != packageManager.checkPermission(
                    Manifest.permission.BLUETOOTH_SCAN, context.packageName
                )
            ) {
                AppLogger.instance.warn("缺少蓝牙权限BLUETOOTH_SCAN！！！！")
                return
            }
            if (PackageManager.PERMISSION_GRANTED != packageManager.checkPermission(
                    Manifest.permission.BLUETOOTH_CONNECT, context.packageName
                )
            ) {
                AppLogger.instance.warn("缺少蓝牙权限BLUETOOTH_CONNECT！！！！")
                return
            }
        } else {
            if (PackageManager.PERMISSION_GRANTED != packageManager.checkPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION, context.packageName
                )
            ) {
                AppLogger.instance.warn("缺少蓝牙权限！！！！")
                return
            }
        }

        AppLogger.instance.log("reScanDevice: deviceType ${device.deviceType}")
        AppLogger.instance.log("reScanDevice: currManager $currentManager")
        AppLogger.instance.log("reScanDevice: isConnecting $connecting")

        // A connect already in flight and an existing scan handle are tracked separately, and
        // either one stops a second scan from starting.
        if (connecting) {
            AppLogger.instance.log("reScanDevice 正在连接中...")
        } else {
            AppLogger.instance.log("reScanDevice  重新搜索蓝牙方法 根据设备名称  mac地址构建搜索过滤器搜索")
            if (isScanning()) {
                AppLogger.instance.log("reScanDevice 正在搜索中...")
            } else {
                // An empty filter passes every advert; matching against the bound device happens
                // in the onNext handler below.
                val scanFilter = com.polidea.rxandroidble2.scan.ScanFilter.Builder()
                    .build()
                val scanSettings = com.polidea.rxandroidble2.scan.ScanSettings.Builder()
                    .setScanMode(com.polidea.rxandroidble2.scan.ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setCallbackType(com.polidea.rxandroidble2.scan.ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .build()
                // Low-latency mode with all matches delivers each advert as it is heard; take ends
                // the stream after SCAN_TIMEOUT_S seconds, which completes it and runs doFinally.
                scanDisposable = OSportApplciation.rxBleClient
                    .scanBleDevices(
                        scanSettings,
                        scanFilter
                    )
                    .take(SCAN_TIMEOUT_S, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.newThread()).doOnSubscribe { }
                    .doFinally {
                        // Clears the handle once the stream has ended, so the next reScanDevice
                        // can start a new scan.
                        disposeIfDone(this)
                    }
                    .subscribe(
                        { scanResult ->
                            val deviceName = scanResult.bleDevice.name
                            // Both addresses are compared without colons, so an advert from
                            // AA:BB:CC:DD:EE:FF matches a stored AABBCCDDEEFF.
                            var deviceAddress = ""
                            scanResult.bleDevice.run {
                                val addr = this.bluetoothDevice.address
                                if (!TextUtils.isEmpty(addr)) {
                                    deviceAddress = addr.replace(":", "")
                                }
                            }
                            if (!TextUtils.isEmpty(deviceName)) {
                                // An advert matches by exact name, by address, or, for the one
                                // type whose leading H connectBle strips, by the stored name with
                                // H put back: a stored X1 matches an advert named HX1.
                                if (device.bleName == deviceName
                                    || (device.deviceType == "DEVICE_FITCLOUD" && "H${device.bleName}" == deviceName)
                                    || device.bleAddress.replace(":", "") == deviceAddress
                                ) {
                                    // Each match calls connectBle, which stops this scan; an
                                    // advert with no name is never matched, even when its address
                                    // equals the stored one.
                                    val bluetoothDeviceInfo = parseDevice(scanResult)
                                    connectBle(bluetoothDeviceInfo)
                                }
                            }
                            scanResults.add(scanResult)
                        },
                        { throwable ->
                            when (throwable) {
                                is BleScanException -> AppLogger.instance.log(
                                    "!!!"
                                )
                            }
                        },
                        {

                        }
                    )
            }
        }
    }

    /**
     * 连接设备
     *
     */
    @Synchronized
    fun connectBle(bluetoothDeviceInfo: BluetoothDeviceInfo) {
        // Synchronized, so two matching adverts arriving on the scan's io threads save the device
        // one after the other.
        val rxBleDevice = bluetoothDeviceInfo.scanResult.bleDevice
        AppLogger.instance.log("connBle  ${bluetoothDeviceInfo}")
        val bluetoothDevice = rxBleDevice?.bluetoothDevice
        // The name comes from the system device first and falls back to the name parseDevice took
        // from the advert.
        var bleName: String? = bluetoothDevice?.name ?: ""
        val bleAddress = bluetoothDevice?.address
        if (bleName.isNullOrEmpty()) {
            bleName = bluetoothDeviceInfo.deviceName
        }
        AppLogger.instance.log("连接设备 name $bleName  address $bleAddress")
        deviceInfo = getBoundDeviceInfo()

        // For the type checked here, a leading H is dropped before saving, which is the form
        // reScanDevice compares with the H added back. Example: an advert named HX1 is saved as
        // X1.
        bleName?.run {
            // FITCLOUD 设备名以 H 开头时，保存去掉首字母后的名称
            if (length > 0 && substring(0, 1) == "H"
                && bluetoothDeviceInfo.deviceType == "DEVICE_FITCLOUD"
            ) {
                deviceInfo?.bleName = substring(1)
            } else {
                deviceInfo?.bleName = this
            }
        }
        bleAddress?.let {
            deviceInfo?.bleAddress = it
        }
        deviceInfo?.isHandDisConnect = false
        deviceInfo?.deviceType = bluetoothDeviceInfo.deviceType
        // The type must be saved before the delayed createManager call below, because that method
        // picks the manager from the stored type.
        deviceInfo?.let { it.save() }
        // Stopping the scan drops the handle and scanResults, so the same scan delivers no further
        // matches here.
        stopScan()
        AppLogger.instance.log("连接分发  bluetoothDeviceInfo = $bluetoothDeviceInfo")
        // Sets connecting, which arms the 90-second guard, and tells listeners a connect is under
        // way.
        handleConnectState("CONNECTIONNTING")

        // After one second on the main thread, createManager runs inside the log string. It
        // detaches the old manager and picks one for the saved type; with an unrecognised type the
        // previous manager stays, and connect goes to it.
        Handler(Looper.getMainLooper()).postDelayed({
            AppLogger.instance.log("连接分发  currManager = ${createManager()}")
            currentManager?.connect(bluetoothDeviceInfo)
        }, 1000)
    }

    /** The last link state handled, "CONNECTION_FAILED" until one arrives. */
    private var connectState = "CONNECTION_FAILED"

    fun getConnectState(): String = connectState

    /**
     * Same as handleConnectState, under a second name.
     */
    fun setState(state: String) = handleConnectState(state)

    /**
     * The state is cached even when no branch below matches it, so getConnectState can return a
     * string such as state_bond_bonded that sets off nothing else.
     */
    fun handleConnectState(state: String) {
        connectState = state
        when (state) {
            "CONNECTIONNTING" -> {
                AppLogger.instance.log("connectStatus: 连接中。。。")
                setConnecting(true)
                org.greenrobot.eventbus.EventBus.getDefault().post(
                    MessageEvent(
                        "BLUETOOTH_MESSAGE",
                        "CONNECTIONNTING"
                    )
                )
            }

            "CONNECTION_SUCCESS" -> {
                AppLogger.instance.log(
                    "--- 当前点击连接设备  $deviceInfo  \n" +
                            "   DeviceInfo().queryFirst() ${DeviceInfo().queryFirst()}"
                )
                // On success the device is reloaded and marked bound, and createOrUpdate writes it
                // whether or not a stored record exists.
                deviceInfo = getBoundDeviceInfo()
                deviceInfo!!.isBind = true
                deviceInfo!!.isHandDisConnect = false
                deviceInfo!!.createOrUpdate()
                // Clearing connecting also cancels the pending 90-second guard.
                setConnecting(false)
                AppLogger.instance.log("connectStatus: CONNECTION_SUCCESS  $deviceInfo")
                org.greenrobot.eventbus.EventBus.getDefault().post(
                    MessageEvent(
                        "BLUETOOTH_MESSAGE",
                        "CONNECTION_SUCCESS"
                    )
                )
                deviceInfo!!.deviceType?.apply {
                    when (this) {
                        "DEVICE_FUNDO", "DEVICE_OPLAYER", "DEVICE_FITCLOUD", "DEVICE_CRP" -> {

                        }
                    }
                }
            }

            "CONNECTION_FAILED" -> {
                // Both failure states clear the connecting flag and repost the state; only the
                // reconnect variant goes on to look at the scan.
                AppLogger.instance.log(
                    "connectStatus: 断开连接 btIsEndable  ${isBluetoothEnabled()}" +
                            "  devices ${getBoundDeviceInfo()}"
                )
                setConnecting(false)
                org.greenrobot.eventbus.EventBus.getDefault().post(
                    MessageEvent(
                        "BLUETOOTH_MESSAGE",
                        "CONNECTION_FAILED"
                    )
                )
            }


            "CONNECTION_FAILED_RECONNECT" -> {
                AppLogger.instance.log(
                    "connectStatus: 断开连接重连 btIsEndable  ${isBluetoothEnabled()}" +
                            "  devices ${getBoundDeviceInfo()}"
                )
                setConnecting(false)
                org.greenrobot.eventbus.EventBus.getDefault().post(
                    MessageEvent(
                        "BLUETOOTH_MESSAGE",
                        "CONNECTION_FAILED_RECONNECT"
                    )
                )
                // A hand disconnect, or Bluetooth being off, stops any running scan so no search
                // continues for a watch the user let go.
                if (getBoundDeviceInfo().isHandDisConnect || !isBluetoothEnabled()) {
                    stopScan()
                }
            }

            "state_bond_bonded" -> {
            }

            "state_bond_none" -> {
                // Losing the bond is relayed as an event; the bonded state leads to nothing beyond
                // the cached value.
                org.greenrobot.eventbus.EventBus.getDefault().post(
                    MessageEvent(
                        "BLUETOOTH_MESSAGE",
                        "state_bond_none"
                    )
                )
            }
        }
    }

    /**
     * 重置连接，清空当前的连接信息，恢复默认设置
     */
    fun resetConnection() {
        // Stored settings are put back to their defaults first; none of these writes needs a
        // connection.
        PreferenceStore.put("FIRM_CHECK_TIME", 0L)
        SettingsStore.setLastSyncTime( 0L)
        SettingsStore.setLastFirmCheckTime(0L)
        SettingsStore.setShowTip(false)
        SettingsStore.setFindPhoneEnabled(false)
        SettingsStore.setCameraEnabled(false)
        SettingsStore.setWeatherEnabled(false)

        PreferenceStore.put("contact_shown_complete_tip", false)
        SettingsStore.setHeartRateEnabled(false)
        SettingsStore.setUnitMode(0)
        SettingsStore.setTimeFormat24(false) // 重置为false
        SettingsStore.setSportMode(0)
        SettingsStore.setQuickViewMode(0)

        PreferenceStore.put("notification_switch_support", false)

        // The watch is told first; its manager closes the link once the frame is out.
        currentManager?.unbindDevice()
        // Both manager calls come before the stored device and contacts are deleted, so they run
        // while the bound record still exists.
        currentManager?.clearDeviceData()
        DeviceInfo().deleteAll()
        ContactBean().deleteAll()
        // CONNECTION_FAILED is posted here only when the manager reports no link; with a link
        // still up, this method posts no event.
        if (!isManagerConnected()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(
                MessageEvent(
                    "BLUETOOTH_MESSAGE",
                    "CONNECTION_FAILED"
                )
            )
        }
        // The manager is destroyed and dropped, so every forwarding call does nothing until
        // createManager runs again.
        currentManager?.onDestroy()
        currentManager = null
        stopScan()
    }

    val boundDeviceInfo: DeviceInfo
        @JvmName("boundDevice") get() = getBoundDeviceInfo()

    fun getBoundDeviceInfo(): DeviceInfo {
        // The bound device is held by the app's DeviceManager, imported here as AppDeviceHolder,
        // not by this class.
        return AppDeviceHolder.getInstance().getDevice()
    }

    /**
     * Renamed on the JVM so it does not clash with getCurrentPlatformCode.
     */
    val currentPlatformCode: String?
        @JvmName("platformCode") get() = getCurrentPlatformCode()

    /**
     * For DialState the code is read from the manager itself; two other manager types read it from
     * the stored device, and any other manager, or none, yields null.
     */
    fun getCurrentPlatformCode(): String? {
        return when (currentManager) {
            is DeviceSyncManager -> getBoundDeviceInfo().platformCode.toString()
            is DialState -> (currentManager as DialState).platformCode.toString()
            is FundoManager -> getBoundDeviceInfo().platformCode.toString()
            else -> null
        }
    }

    /**
     * Detaches the old manager before choosing and attaches whichever one is current afterwards;
     * each choice comes from its type's holder. With a null or unknown type, currentManager is
     * unchanged, so the old manager is detached, attached again and returned.
     */
    fun createManager(): BandController? {
        currentManager?.detach()
        val currBLeDevice = getBoundDeviceInfo()
        val deviceType = currBLeDevice.deviceType
        if (deviceType != null) {
            when (deviceType) {
                "DEVICE_FUNDO" -> {
                    currentManager = FundoManager.instanceHolder.value
                }

                "DEVICE_OPLAYER" -> {
                    currentManager = DeviceSyncManager.getInstance()
                }

                "DEVICE_FITCLOUD" -> {
                    currentManager = DialState.instanceHolder.value
                }

                "DEVICE_CRP" -> {
                    currentManager = CRPManager.instanceHolder.value
                }

                else -> {
                    AppLogger.instance.log("未知设备类型")
                }
            }
        } else {
            AppLogger.instance.log("未知设备类型")
        }
        currentManager?.attach()
        AppLogger.instance.log("getManager  currManager  $currentManager")
        return currentManager
    }

    /** [isManagerConnected] as the watch face pages read it. */
    val isManagerConnected: Boolean
        /**
         * Renamed on the JVM for the same clash as boundDeviceInfo.
         */
        @JvmName("managerConnected") get() = isManagerConnected()

    /**
     * False when no manager is set, so callers cannot tell a missing manager from a dropped link.
     */
    fun isManagerConnected(): Boolean {
        return currentManager?.isConnected() ?: false
    }

    fun isScanning(): Boolean {
        // This tests only whether the handle is set, not whether the scan is live. disposeIfDone
        // nulls it once the scan stream has ended.
        return scanDisposable != null
    }

    fun setReconnectEnabled(enabled: Boolean) {
        currentManager?.setReconnectEnabled(enabled)
    }

    /**
     * When the stored DFU flag is set, the file goes to one fixed manager's holder whatever
     * currentManager is; otherwise the current manager, if any, handles it.
     */
    fun reconnectDfuDevice(filePath: String) {
        AppLogger.instance.log("reConnDfuDevice  $filePath")
        if (PreferenceStore.get("kct_device_dfu_state", false)) {
            FundoManager.instanceHolder.value.reconnectDfu(filePath)
            return
        }

        currentManager?.reconnectDfu(filePath)
    }


    /**
     * Only DeviceSyncManager gets the dial-state request, built with argument 0; for any other
     * manager this only logs.
     */
    fun requestDialInfo() {
        AppLogger.instance.log("获取表盘信息！！！")
        if (currentManager is DeviceSyncManager) {
            var requestDialInfo =
                DeviceSyncManager.getCommManager().buildDialStateCommand(0)
            (currentManager as DeviceSyncManager).enqueueInstruction(requestDialInfo)
            return
        }
    }

    /**
     * 同步提醒到数据库
     */
    fun syncRemind(remind: RemindBean) {
        //先批量删除已有的提醒
        RemindBean().delete {
            // Every stored reminder for the bound address and this type is deleted before the new
            // one is saved, and the manager is told only after the store has been updated.
            equalTo("bleMac", getBoundDeviceInfo().bleAddress)
            equalTo("type", remind.type)
        }
        remind.save()
        currentManager?.syncRemind(remind)
    }

    /** Stores a reminder and sends it, as syncRemind does. */
    fun writeRemind(remind: RemindBean) = syncRemind(remind)

    /**
     * The reminder screen's saves: each stores the reminder in place of the stored one of its
     * type, as syncRemind does, and sends it as its kind: sedentary (type 0), drink water (2),
     * do not disturb (3), temperature schedule (6).
     */
    fun saveSedentaryRemind(remind: RemindBean) {
        keepRemind(remind)
        currentManager?.saveSedentaryReminds(remind)
    }

    fun saveDrinkWaterRemind(remind: RemindBean) {
        keepRemind(remind)
        currentManager?.saveDrinkWaterReminds(remind)
    }

    fun saveDoNotDisturbRemind(remind: RemindBean) {
        keepRemind(remind)
        currentManager?.saveDoNotDisturbReminds(remind)
    }

    fun saveTempRemind(remind: RemindBean) {
        keepRemind(remind)
        // This save sends through the general sendReminder call rather than a type-specific one.
        currentManager?.sendReminder(remind)
    }

    /**
     * Unlike syncRemind, the delete also requires remind to be true, so stored entries of the same
     * type with remind false remain alongside the new one.
     */
    private fun keepRemind(remind: RemindBean) {
        RemindBean().delete {
            equalTo("bleMac", getBoundDeviceInfo().bleAddress)
            equalTo("type", remind.type)
            equalTo("remind", true)
        }
        remind.save()
    }

    /**
     * Looks for a watch already paired with the phone among the adverts for [SCAN_TIMEOUT_S]
     * seconds and connects it when found; "scan_overstep_time" is posted when it is not.
     */
    fun startScanAndReconnect(device: BluetoothDevice) {
        // stopScan first drops any scan held in scanDisposable before the timed search is set up.
        stopScan()
        // The same BooleanRef is passed to the start action and the finally action, so both see
        // one shared flag.
        val searched = Ref.BooleanRef()
        // The timer emits once after SCAN_TIMEOUT_S seconds and completes, which runs the
        // completion action; disposing pendingDisposable earlier skips that action but still runs
        // doFinally.
        pendingDisposable = Flowable.timer(SCAN_TIMEOUT_S, TimeUnit.SECONDS)
            .doOnSubscribe(BleScanStarter(this, device.address, searched))
            .doOnComplete(ScanTimeoutTask(1, this))
            .doFinally(ScanTimeoutTask(0, searched))
            .subscribe()
    }

    /**
     * A file that reads back as null sends nothing; the retry limit is set to 0 after the transfer
     * has been started.
     */
    fun sendAgpsFile(filePath: String) {
        if (currentManager is DeviceSyncManager) {
            FileUtils.readBytes(filePath)?.apply {
                AppLogger.instance.log("AGPS文件推送开始")
                (currentManager as DeviceSyncManager).startFlashTransfer(this, 0)
                (currentManager as DeviceSyncManager).maxRetries = 0
            }
        }
    }

    /**
     * Only DeviceSyncManager receives sport state, and values outside 0 to 3 are ignored. State 0
     * resets the link state and sets isSyncing; state 1 is sent only while isSyncing is true. Each
     * state sends the 0x81 command with its own second argument through sendDelayed.
     */
    fun sendSportState(state: Int) {
        if (currentManager is DeviceSyncManager) {
            when (state) {
                0 -> {
                    (currentManager as DeviceSyncManager).apply {
                        this.resetConnectionState()
                        this.isSyncing = true
                        val buildSportCommand =
                            FundoCommandManager.getInstance().buildSportCommand(0x81.toByte(), 1)
                        this.sendDelayed(buildSportCommand)
                    }
                }

                1 -> {
                    (currentManager as DeviceSyncManager).apply {
                        if (this.isSyncing) {
                            val buildSportCommand =
                                FundoCommandManager.getInstance().buildSportCommand(0x81.toByte(), 8)
                            this.sendDelayed(buildSportCommand)
                        }
                    }
                }

                2 -> {
                    (currentManager as DeviceSyncManager).apply {
                        val buildSportCommand =
                            FundoCommandManager.getInstance().buildSportCommand(0x81.toByte(), 4)
                        this.sendDelayed(buildSportCommand)
                    }
                }

                3 -> {
                    (currentManager as DeviceSyncManager).apply {
                        val buildSportCommand =
                            FundoCommandManager.getInstance().buildSportCommand(0x81.toByte(), 6)
                        this.sendDelayed(buildSportCommand)
                    }
                }
            }
        }
    }

    /**
     * Sent only when the current manager is the type that takes custom dial items; otherwise
     * nothing happens.
     */
    fun sendCustomDial(custom: CustomClockDialItem) {
        if (currentManager is FundoManager) {
            AppLogger.instance.log("kct snedDial  $custom")
            (currentManager as FundoManager).sendCustomDial(custom)
        }
    }

    /**
     * Each manager type has its own dial path; with no manager, or a type not listed, nothing is
     * sent.
     */
    fun sendDialFile(path: String) {
        AppLogger.instance.log("snedDial  $path")
        when (currentManager) {
            is CRPManager -> {
                (currentManager as CRPManager).apply {
                    // A path that does not exist sends nothing and reports nothing.
                    val watchFaceFile = File(path)
                    if (watchFaceFile.exists()) {
                        this.connection?.sendWatchFace(
                            CRPCustomizeWatchFaceInfo(0, watchFaceFile),
                            WatchFaceSendListener(),
                            30
                        )
                    }
                }
            }

            is DeviceSyncManager -> {
                val manager = currentManager as DeviceSyncManager
                // busy is cleared right before sendDialFile is called on that manager.
                manager.busy = false
                manager.sendDialFile(path)
            }

            is DialState -> {
                (currentManager as DialState).apply {
                    AppLogger.instance.log("-- snedDial")
                    // isUpgrading is checked and then set here, and dialTransferDone is reset,
                    // before the new transfer starts, so a second call during a transfer only
                    // logs.
                    if (isUpgrading) {
                        AppLogger.instance.log("snedDial 正在升级中")
                        return
                    }
                    isUpgrading = true
                    dialTransferDone = false
                    startDialTransfer(true, path)
                }
            }

            is FundoManager -> {
                // Sent only when the stored braceletType is one of the listed strings; any other
                // value, or null, sends nothing.
                when (getBoundDeviceInfo().braceletType) {
                    "0", "4", "10", "20", "21" -> {
                        (currentManager as FundoManager)
                            .sendDialFile(path)
                    }
                }
            }
        }
    }

    /**
     * 同步表盘文件到设备
     */
    fun sendFileToDevice(filePath: String) {
        // Unlike sendDialFile, this covers just two manager types and does no flag reset or guard
        // before sending.
        when (currentManager) {
            is DeviceSyncManager -> {
                (currentManager as DeviceSyncManager).sendDialFile(filePath)
            }

            is FundoManager -> {
                (currentManager as FundoManager).sendDialFile(filePath)
            }
        }
    }

    /**
     * Does nothing when no handle is set; otherwise it disposes the scan, empties scanResults and
     * clears the handle, in that order.
     */
    fun stopScan() = when (isScanning()) {
        true -> {
            AppLogger.instance.log("停止搜索 ")
            scanDisposable?.dispose()
            scanResults.clear()
            scanDisposable = null
        }
        else -> Unit
    }

    fun queryOnHomeScreen(date: Date) = syncHomeData(date)

    /**
     * With no manager this does nothing; a manager that is not connected, or Bluetooth being off,
     * turns the query into a reconnect attempt through reScanDevice.
     */
    fun syncHomeData(date: Date) {
        if (currentManager != null) {
            if (currentManager!!.isConnected() && isBluetoothEnabled()) {
                AppLogger.instance.log("首页查询指令  $date")
                currentManager?.queryHomeData(date)
            } else {
                AppLogger.instance.log("设备未连接 ")
                reScanDevice()
            }
        }
    }


    // 单例
    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers get one object; Java
         * reads it through a static sharedInstance() getter.
         */
        @JvmStatic
        @get:JvmName("sharedInstance")
        val instance: BleDeviceManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BleDeviceManager()
        }

        @JvmStatic
        fun getInstance(): BleDeviceManager = instance

        /**
         * Seconds that bound both reScanDevice's scan and startScanAndReconnect's timer.
         */
        private const val SCAN_TIMEOUT_S = 30L

        /** The watch a scan result stands for, as [holder] connects it. */
        fun parseDevice(holder: BleDeviceManager, scanResult: com.polidea.rxandroidble2.scan.ScanResult): BluetoothDeviceInfo =
            parseDevice(scanResult)

        /**
         * 解析蓝牙设备的广播数据
         * @param scanResult 扫描结果
         * @return 蓝牙设备信息
         */

        private fun parseDevice(scanResult: com.polidea.rxandroidble2.scan.ScanResult): BluetoothDeviceInfo {
            // Walks the advert as length-type-value structures; each length byte counts the type
            // byte plus data. Example: bytes 03 03 34 12 give length 3, type 0x03 and the
            // little-endian 16-bit value 0x1234, expanded onto the Bluetooth base UUID as
            // 00001234-0000-1000-8000-00805f9b34fb.
            val bleDevice = scanResult.bleDevice
            var advName: String? = bleDevice.name
            val scanRecord = scanResult.scanRecord
            val bytes = scanRecord.bytes
            val serviceUuids = mutableListOf<UUID>()
            // A null record is treated as empty, so the loop below does not run and no UUIDs are
            // found.
            val buffer: ByteBuffer = ByteBuffer.wrap(bytes ?: ByteArray(0)).order(ByteOrder.LITTLE_ENDIAN)
            var length = if (buffer.hasRemaining()) buffer.get().toInt() and 0xFF else 0
            // The loop stops on a zero length byte, or when no more bytes remain than the next
            // field claims.
            while (buffer.remaining() > length) {
                if (length == 0) break
                val fieldEnd = buffer.position() + length
                // The type is read as a signed byte, so manufacturer-specific data, type 0xFF,
                // shows up as -1.
                val type = buffer.get().toInt()
                when (type) {
                    -1 -> { // Manufacturer Specific data
                        // A 9-byte manufacturer field is read as the type byte, a 16-bit value
                        // taken as a service UUID, then 6 skipped bytes: 1 + 2 + 6 = 9.
                        if (length == 9) {
                            val uuid16: Short = buffer.short
                            val uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16))
                            serviceUuids += uuid
                            buffer.position(buffer.position() + 6)
                        } else {
                            buffer.position(buffer.position() + length - 1)
                        }
                    }

                    // Complete and incomplete 16-bit UUID lists: each two bytes become one UUID,
                    // and the fieldEnd bound stops the reads at the field's edge.
                    0x02, 0x03 -> { // 16-bit UUID
                        while (length >= 2 && buffer.position() + 2 <= fieldEnd) {
                            val uuid16: Short = buffer.short
                            val uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16))
                            serviceUuids += uuid
                            length -= 2.toByte()
                        }
                    }

                    // Complete and incomplete 128-bit lists are stored little-endian, so the low
                    // eight bytes come first and are passed to UUID as its second argument.
                    0x06, 0x07 -> {
                        while (length >= 16 && buffer.position() + 16 <= fieldEnd) {
                            val lsb: Long = buffer.long
                            val msb: Long = buffer.long
                            serviceUuids += UUID(msb, lsb)
                            length -= 16.toByte()
                        }
                    }

                    else -> {
                        buffer.position(buffer.position() + length - 1)
                    }
                }
                // Seeking to fieldEnd puts the buffer on the next length byte, whatever each
                // branch consumed.
                buffer.position(fieldEnd)
                length = buffer.get().toInt() and 0xFF
            }


            // 解析设备
            AppLogger.instance.log("解析設備 ${bleDevice.name} ${bleDevice.macAddress}  ${serviceUuids}")

            // This starting value is replaced in every branch of the when below.
            var deviceType = "DEVICE_OPLAYER"
            var isDfu = false
            // Order settles ties: the first branch needs its UUID present and two other service
            // UUIDs absent, and after that the first listed UUID present wins. Example: an advert
            // carrying both the second and fourth branch's UUIDs is typed by the second. Only the
            // fourth branch sets isDfu.
            when {
                // FITCLOUD
                BleConst.FITCLOUD_SERVICE_UUID in serviceUuids
                        && BleConst.FUNDO_SERVICE_UUID !in serviceUuids
                        && BleConst.OPLAYER_SERVICE_UUID !in serviceUuids -> {
                    AppLogger.instance.log(" 识别设备 FITCLOUD 设备 ")
                    deviceType = "DEVICE_FITCLOUD"
                }
                // FUNDO
                BleConst.FUNDO_SERVICE_UUID in serviceUuids -> {
                    AppLogger.instance.log(" 识别设备 FUNDO 设备  ${bleDevice.name}  ${bleDevice.macAddress}")
                    deviceType = "DEVICE_FUNDO"
                }
                // FUNDO DFU
                BleConst.FUNDO_DFU_SERVICE_UUID in serviceUuids -> {
                    AppLogger.instance.log(" 识别设备 FUNDO DFU 设备  ${bleDevice.name}  ${bleDevice.macAddress}")
                    deviceType = "device_fundo_dfu"
                }
                // OPLAYER
                BleConst.OPLAYER_SERVICE_UUID in serviceUuids -> {
                    AppLogger.instance.log(" 识别设备 OPLAYER 设备 ")
                    deviceType = "DEVICE_OPLAYER"
                    isDfu = BleConst.DFU_SERVICE_UUID in serviceUuids
                }
                // CRP
                BleConst.CRP_SERVICE_UUID in serviceUuids -> {
                    AppLogger.instance.log(" 识别设备 CRP 设备 ")
                    deviceType = "DEVICE_CRP"
                }

                // UNKNOWN
                else -> {
                    deviceType = "DEVICE_UNKNOWN"
                }
            }
            // A second pass over the same bytes looks for the local name, but only when the system
            // gave none and the type is known; for unknown devices advName stays empty.
            if (advName.isNullOrEmpty() && deviceType != "DEVICE_UNKNOWN") {
                val recordBytes = scanResult.scanRecord.bytes
                var advertisementData: AdvertisementData? = null
                // 解析设备
                if (recordBytes != null) {
                    // These UUIDs shadow the first pass's list and only go into the
                    // AdvertisementData, of which just the name is used.
                    val serviceUuids = mutableListOf<UUID>()
                    var localName: String? = null
                    val buffer: ByteBuffer = ByteBuffer.wrap(recordBytes).order(ByteOrder.LITTLE_ENDIAN)
                    // Unlike the first loop, this one reads each length at the top and stops when
                    // it is zero or runs past the end of the record.
                    while (buffer.remaining() > 2) {
                        var length = buffer.get().toInt() and 0xFF
                        if (length == 0 || length > buffer.remaining()) break
                        val fieldEnd = buffer.position() + length
                        val type = buffer.get().toInt()
                        when (type) {
                            0x02, 0x03 -> { // Partial list of 16-bit UUIDs
                                while (length >= 2 && buffer.position() + 2 <= fieldEnd) {
                                    val uuid16: Short = buffer.short
                                    val uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16))
                                    serviceUuids += uuid
                                    length -= 2.toByte()
                                }
                            }
                            0x06, 0x07 -> { // Partial list of 128-bit UUIDs
                                while (length >= 16 && buffer.position() + 16 <= fieldEnd) {
                                    val lsb: Long = buffer.long
                                    val msb: Long = buffer.long
                                    serviceUuids += UUID(msb, lsb)
                                    length -= 16.toByte()
                                }
                            }
                            // For the complete local name, length minus the type byte gives the
                            // name size, and each byte becomes one char until the first zero byte.
                            // Example: length 5 with data 41 42 00 43 yields AB.
                            0x09 -> {
                                --length
                                val nameBytes = ByteArray(length)
                                buffer[nameBytes]
                                try {
                                    val stringBuffer = StringBuffer()
                                    for (i in nameBytes.indices) {
                                        if (nameBytes[i].toInt() == 0) break
                                        stringBuffer.append(nameBytes[i].toChar())
                                    }
                                    localName = stringBuffer.toString()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            else -> {
                                buffer.position(buffer.position() + length - 1)
                            }
                        }
                        buffer.position(fieldEnd)
                    }
                    advertisementData = AdvertisementData(serviceUuids, localName)
                } else {
                    advertisementData = AdvertisementData(mutableListOf(), null)
                }
                advName = advertisementData?.name
            }

            // The name is passed only when one was found; otherwise the three-argument constructor
            // is used.
            val device = if (advName.isNullOrEmpty()) {
                BluetoothDeviceInfo(scanResult, deviceType, isDfu)
            } else {
                BluetoothDeviceInfo(scanResult, deviceType, isDfu, advName)
            }
            return device
        }

        /**
         * 释放已结束的搜索订阅
         */
        fun disposeIfDone(th: BleDeviceManager) {
            // This acts only on a handle that already reports disposed, and it clears the results
            // and scanDisposable.
            if (th.scanDisposable != null && th.scanDisposable?.isDisposed == true) {
                // stopScan empties scanResults and nulls the handle here, so once a scan has ended
                // isScanning turns false and reScanDevice can start another.
                th.stopScan()
            }
        }
    }
}
