package app.device.sync

import android.provider.Telephony
import app.band.BandController
import app.dial.fitcloud.FitCloudDialDownloader
import app.event.MessageEvent
import app.ringer.PhoneRingPlayer
import app.util.AppLogger
import app.util.MediaKeyController
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.htsmart.wristband2.DfuManager
import com.htsmart.wristband2.WristbandManager
import com.htsmart.wristband2.bean.DialBinInfo
import com.htsmart.wristband2.bean.WristbandAlarm
import com.vicpin.krealmextensions.query
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * BandController for FitCloud watches, driven through the FitCloud SDK's WristbandManager. Only one
 * instance exists, reached through instanceHolder; callers also know it as FitCloudManager and
 * AppContext, and reach the SDK's manager through the companion (getWristbandManager(),
 * getCurrentSession(), client()). The SDK answers on the thread that subscribes, so every answer is
 * taken on the main thread.
 */
class DialState private constructor() : BandController {

    /** What the watch said about its dials after the last connect. */
    var dialBinInfo: DialBinInfo? = null
    /** The code of the watch's screen, from dialBinInfo. */
    var lcd = 0
    /** The watch's hardware platform, from its config. */
    var platformCode = 0

    /** A dial transfer is running; another is not started meanwhile. */
    var isUpgrading = false
    /** The last dial transfer has ended, either way. */
    var dialTransferDone = true
    /** A custom dial is being built and sent. */
    var isSendingDial = false
    /** Fetches the store's custom-dial style bins that a custom dial is built on. */
    val dialDownloader = FitCloudDialDownloader()

    /** A firmware upgrade is running; link changes are not reported meanwhile. */
    var isUpdating = false
    /** The firmware package has no UI part, or it is the one being flashed: the upgrade ends after it. */
    var directUpgrade = false
    /** The firmware part and the UI part of the unzipped firmware package. */
    var appMpFile = ""
    var jyFile = ""

    val dfuManager: DfuManager = DfuManager(getWristbandManager())

    /** Set while the app itself ends a link, so that the end is not taken for a lost link. */
    private var handDisconnect = false
    private var linkDisposable: Disposable? = null
    private var actionDisposable: Disposable? = null
    private var syncDisposable: Disposable? = null

    init {
        dfuManager.setListener(DfuListener())
    }

    override fun connect(bluetoothLeDevice: BluetoothDeviceInfo) {
        val macAddress = bluetoothLeDevice.scanResult.bleDevice.macAddress
        // A link held before ends as asked for, and so does an attempt that finds no watch.
        handDisconnect = true
        getWristbandManager().connect(macAddress)
        handDisconnect = false
    }

    override fun disconnect() {
        handDisconnect = true
        getWristbandManager().close()
        handDisconnect = false
    }

    override fun isConnected(): Boolean = getWristbandManager().isConnected

    override fun onDestroy() {
        detach()
        syncDisposable?.dispose()
        disconnect()
    }

    /**
     * The link's changes after the current state, each with whether the app asked for it, taken on
     * the main thread.
     */
    override fun registerConnectListener() {
        linkDisposable?.dispose()
        linkDisposable = getWristbandManager().observeConnectionState()
            .skip(1)
            .map { state -> state to handDisconnect }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (state, asked) -> onConnectionState(state, asked) }
    }

    override fun removeConnectListener() {
        linkDisposable?.dispose()
        linkDisposable = null
    }

    override fun registerListener() {
        actionDisposable?.dispose()
        actionDisposable = getWristbandManager().observeWatchActions()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onWatchAction(it) }
    }

    override fun unregisterListener() {
        actionDisposable?.dispose()
        actionDisposable = null
    }

    private fun onConnectionState(state: Int, asked: Boolean) {
        when (state) {
            WristbandManager.STATE_CONNECTED -> {
                // A firmware upgrade restarts the watch; its link changes are left to the upgrade.
                if (isUpdating) return
                BleDeviceManager.getInstance().handleConnectState("CONNECTION_SUCCESS")
                onConnected()
            }
            WristbandManager.STATE_DISCONNECTED -> {
                if (isUpdating) {
                    AppLogger.logger.info("FitCloud 升级中 不处理断链")
                    return
                }
                // A link lost without the app asking is reconnected.
                BleDeviceManager.getInstance()
                    .handleConnectState(if (asked) "CONNECTION_FAILED" else "CONNECTION_FAILED_RECONNECT")
            }
        }
    }

    /** Keeps the watch's version, sets its clock, asks its battery and dial info, then syncs. */
    private fun onConnected() {
        val config = getWristbandManager().wristbandConfig
        config?.wristbandVersion?.let { version ->
            platformCode = version.platformCode
            val info = DeviceManager.getInstance().deviceInfo
            info.version = version.rawVersion
            DeviceManager.getInstance().saveDeviceInfo(info)
        }
        send(getWristbandManager().setTime(), "time")
        requestBattery()
        if (config != null) {
            getWristbandManager().requestDialBinInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DialBinInfoObserver(config, this))
        }
        syncData(Date())
    }

    /**
     * Stores each batch the watch hands over, then its latest readings. A sync that is running, or
     * a firmware upgrade, is let be.
     */
    override fun syncData(date: Date) {
        if (isUpdating || syncDisposable?.isDisposed == false) return
        syncDisposable = getWristbandManager().syncData()
            .observeOn(AndroidSchedulers.mainThread())
            .map(SyncDataHandler(this))
            .ignoreElements()
            .andThen(getWristbandManager().requestLatestHealthy())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HealthDataConsumer, { AppLogger.logger.info("FitCloud 同步失败 $it") })
    }

    /** The battery goes into the bound watch's record. */
    override fun requestBattery() {
        getWristbandManager().requestBattery()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ battery ->
                val info = DeviceManager.getInstance().deviceInfo
                info.battery = battery
                DeviceManager.getInstance().saveDeviceInfo(info)
                EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
            }, { AppLogger.logger.info("FitCloud 电量 $it") })
    }

    /** [value] true for the 24-hour clock. */
    override fun setTimeSystem(value: Boolean) = send(getWristbandManager().setHourFormat(value), "hourFormat")

    /** A missing gender counts as male (gender 0 is female); without a birthday the age is 0. */
    override fun sendUserInfo(userinfo: UserInfo) {
        val male = (userinfo.gender ?: 1) != 0
        send(getWristbandManager().setUserInfo(male, age(userinfo.birthday), userinfo.height, userinfo.weight), "userInfo")
    }

    override fun findDevice() = send(getWristbandManager().findWristband(), "findDevice")

    override fun resetDevice() = send(getWristbandManager().resetWristband(), "reset")

    /** Messages from the default SMS app show as SMS, the rest as other apps' notifications. */
    override fun sendNotification(notification: NotificationDate) {
        val smsPackage = Telephony.Sms.getDefaultSmsPackage(OSportApplciation.getContext())
        val type = if (smsPackage != null && notification.pkg == smsPackage) WristbandManager.NOTIFICATION_SMS
        else WristbandManager.NOTIFICATION_OTHER
        send(
            getWristbandManager().sendNotification(type, notification.contentTitle ?: "", notification.contentText ?: ""),
            "notification"
        )
    }

    /** Keeps the alarm list, then the watch gets every alarm stored for it. */
    override fun setReminds(reminds: List<RemindBean>) {
        super.setReminds(reminds)
        sendAlarms()
    }

    /** A changed alarm (a remind that is not a reminder) sends the alarm list again. */
    override fun updateReminds(reminds: RemindBean) {
        if (!reminds.remind) sendAlarms()
    }

    private fun sendAlarms() {
        val mac = DeviceManager.getInstance().currentMac
        val alarms = RemindBean().query { equalTo("bleMac", mac).equalTo("remind", false) }
        // The id of an alarm is its place in the stored list.
        val list = alarms.mapIndexed { index, alarm ->
            WristbandAlarm(index, alarm.open, alarm.startHour, alarm.startMinute, repeatBits(alarm.repeat))
        }
        send(getWristbandManager().setAlarms(list), "alarms")
    }

    /**
     * Unzips the firmware package and flashes its firmware part, then its UI part if it has one.
     * Progress is posted as percent + 100, so 40 % arrives as 140.
     */
    override fun upgradeFirmware(filePath: String) {
        if (isUpdating || isUpgrading) {
            AppLogger.logger.info("FitCloud 正在升级中")
            return
        }
        isUpdating = true
        directUpgrade = false
        appMpFile = ""
        jyFile = ""
        val unzipDir = File(OSportApplciation.getContext().cacheDir, "FitCloudDfu")
        unZipFile(filePath, unzipDir.absolutePath)
    }

    /** Sends the dial file at [path]; the watch [show]s it as its face once it is in. */
    fun startDialTransfer(show: Boolean, path: String) {
        if (isUpdating) {
            endDialTransfer(false)
            return
        }
        isUpgrading = true
        dialTransferDone = false
        dfuManager.upgradeDial(path, show)
    }

    fun sendDialFile(show: Boolean, path: String) = startDialTransfer(show, path)

    private fun endDialTransfer(success: Boolean) {
        isUpgrading = false
        isSendingDial = false
        dialTransferDone = true
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", success))
    }

    /** Firmware and dial transfers report here, on the main thread; isUpdating tells which is running. */
    private inner class DfuListener : DfuManager.Listener {
        override fun onProgress(percent: Int) {
            if (isUpdating) {
                EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_PROGRESS", percent + 100))
            } else {
                EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS", percent))
            }
        }

        override fun onSuccess() {
            if (!isUpdating) {
                endDialTransfer(true)
                return
            }
            // The UI part follows the firmware part.
            if (!directUpgrade && jyFile.isNotEmpty()) {
                directUpgrade = true
                AppLogger.info("FitCloud 固件部分完成 升级UI部分   $jyFile")
                val silent = getWristbandManager().wristbandConfig?.wristbandVersion?.isUpgradeFirmwareSilent ?: true
                dfuManager.upgradeFirmware(jyFile, silent)
                return
            }
            isUpdating = false
            EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", true))
        }

        override fun onError(message: String) {
            AppLogger.info("FitCloud 传输失败 $message")
            if (!isUpdating) {
                endDialTransfer(false)
                return
            }
            isUpdating = false
            EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
        }
    }

    /**
     * What the wearer starts on the watch: find phone, as the CRP manager answers it, and music. An
     * action that fails is logged, so the watch's later actions are still heard.
     */
    private fun onWatchAction(action: Int) {
        AppLogger.logger.info("FitCloud 手表操作 $action")
        val context = OSportApplciation.getContext()
        try {
            when (action) {
                WristbandManager.ACTION_FIND_PHONE -> PhoneRingPlayer.instanceOrCreate(context)?.startRingAndVib()
                WristbandManager.ACTION_FIND_PHONE_STOP -> PhoneRingPlayer.instanceOrCreate(context)?.stopRingAndVib()
                WristbandManager.ACTION_MUSIC_PLAY_PAUSE -> MediaKeyController.instance.playPause()
                WristbandManager.ACTION_MUSIC_NEXT -> MediaKeyController.instance.skipNext()
                WristbandManager.ACTION_MUSIC_PREVIOUS -> MediaKeyController.instance.skipPrevious()
                WristbandManager.ACTION_VOLUME_UP -> MediaKeyController.instance.volumeUp()
                WristbandManager.ACTION_VOLUME_DOWN -> MediaKeyController.instance.volumeDown()
            }
        } catch (e: Exception) {
            AppLogger.logger.error("FitCloud 手表操作失败 $action", e)
        }
    }

    private fun send(command: Completable, name: String) {
        command.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ AppLogger.logger.info("FitCloud 设置成功 $name") }, { AppLogger.logger.info("FitCloud 设置失败 $name $it") })
    }

    /** "1111100": a character a weekday, "1" where the alarm rings; bit i for character i. */
    private fun repeatBits(repeat: String?): Int =
        repeat.orEmpty().take(7).foldIndexed(0) { day, bits, c -> if (c == '1') bits or (1 shl day) else bits }

    /** Whole years since [birthday]; 0 without one. */
    private fun age(birthday: Date?): Int {
        if (birthday == null) return 0
        val now = Calendar.getInstance()
        val born = Calendar.getInstance().apply { time = birthday }
        var years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) ||
            (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) &&
                now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))
        ) years -= 1
        return years.coerceAtLeast(0)
    }

    companion object {
        val instanceHolder: kotlin.Lazy<DialState> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DialState() }

        /** The SDK's link, one for the app. */
        private val manager: WristbandManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WristbandManager() }

        fun getWristbandManager(): WristbandManager = manager

        fun getCurrentSession(): WristbandManager = manager

        fun client(): WristbandManager = manager
    }
}
