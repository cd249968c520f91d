/*
 * Runs in the background to keep a bound wearable connected, show its connection state in a
 * foreground notification, pass calls, SMS and app commands to it, and check for firmware updates.
 * onCreate builds the reconnect timer and registers the Bluetooth, SMS, call and volume receivers,
 * the EventBus subscription and the periodic Google Drive sync; onDestroy undoes most of these.
 * onGetEvent is the central dispatcher: EventBus messages from elsewhere in the app arrive there
 * and are turned into device commands, notification updates, timer starts and stops, or network
 * requests. connectionState is written by BLUETOOTH_MESSAGE events and read again by onBind, so a
 * client that binds later sees the last reported state. The firmware check chains two requests: it
 * fetches the server time, then sends a firmware query signed with an md5 of the app id, that time
 * and a remote seed.
 */
package com.dradanor.orunningplus.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Configuration
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.config.AppConfig
import app.constants.EventKeys
import app.device.sync.DeviceManager as DeviceInfoManager
import app.device.sync.BleDeviceManager as DeviceManager
import app.event.MessageEvent
import app.notification.ui.CallStateListener
import app.drive.DriveSyncManager
import app.firmware.update.api.FirmwareApi
import app.ringer.PhoneRingPlayer
import app.task.AppUpdateSuccessConsumer
import app.task.ConnectionTimer
import app.task.ContactsSupportAction
import app.task.FirmwareCheckDoneAction
import app.task.FirmwareErrorConsumer
import app.task.FirmwareVersionConsumer
import app.task.GoogleDriveSyncTask
import app.task.LanguageChangeListener
import app.task.RequestErrorConsumer
import app.task.ResponseBodyContainsConsumer
import app.task.VolumeChangeListener
import app.util.ThemeColorHelper as AppInfoUtils
import app.util.AppLogger
import app.util.DelayRunner
import app.util.PreferenceStore
import app.util.RetrofitClients
import app.util.ThemeColorHelper
import app.util.locale.ContextHolder
import app.util.volume.VolumeObserver as VolumeChangeObserver
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseService
import com.dradanor.orunningplus.bean.CommonServerParameter
import com.dradanor.orunningplus.bean.DeviceInfo
import com.dradanor.orunningplus.bean.GoogleDirveSynBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.function.diagnostics.DiagnosticsActivity
import com.dradanor.orunningplus.function.notification.NotifiManagerActivity
import com.dradanor.orunningplus.function.notification.SmsService
import com.dradanor.orunningplus.function.welcome.WelcomeActivity
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates

/**
 * 蓝牙服务
 */
class BleService : BaseService() {

    /**
     * Taken from the application when the service object is built. The SMS receiver and phone
     * listener are registered through this context, so onDestroy must unregister them through the
     * same object.
     */
    val appContext = OSportApplciation.getContext()

    /**
     * BleDeviceManager singleton, imported under the alias DeviceManager. Stored device data such
     * as bind state, name and type comes from DeviceInfoManager instead.
     */
    val deviceManager = DeviceManager.getInstance()


    /**
     * Assigned in onCreate. onBind, the Bluetooth receiver, onGetEvent and onDestroy all use it,
     * so they depend on onCreate having run first.
     */
    private lateinit var reconnectTimer: ConnectionTimer

    /**
     * Used only to schedule the repeating Google Drive sync task in onCreate.
     */
    private val scheduler = DelayRunner()

    /**
     * Set in onCreate. Its isRegistered flag tells onDestroy whether the volume receiver still
     * needs unregistering.
     */
    private lateinit var volumeChangeObserver: VolumeChangeObserver

    // 当前蓝牙状态 默认 重连
    private var connectionState = "CONNECTION_FAILED_RECONNECT"

    /**
     * Fetches the stored DeviceInfo on each call instead of caching it, so bind state, name and
     * type always reflect the latest saved values.
     */
    fun getDeviceInfo(): DeviceInfo {
        return DeviceInfoManager.getInstance().getDeviceInfo()
    }

    /**
     * 前台通知
     */
    private lateinit var notificationS: Notification

    /**
     * 电话状态监听
     */
    private var phoneStateListener: CallStateListener? = null

    /**
     * 短信服务
     */
    private var smsService: SmsService? = null

    /**
     * 创建前台服务通知
     */
    fun createNotification(mContext: Context, contextText: String, i: Int): Notification {
        // The app_name string from com.kct.command.R serves as both the channel name and the
        // notification title.
        val mResources = OSportApplciation.getContext().resources
        val text = mResources.getString(com.kct.command.R.string.app_name)
        // updateForegroundNotification returns before calling this method below O, so that path
        // always takes this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is fixed. Creating a channel whose id already exists does not add a
            // second channel, so calling this on every state change is harmless.
            val channelId = "com.dradanor.orunningplus"
            // IMPORTANCE_LOW shows the notification without sound, which suits a status line that
            // changes often.
            val notificationChannel = NotificationChannel(channelId, text, NotificationManager.IMPORTANCE_LOW)//IMPORTANCE_LOW
            notificationChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(notificationChannel)
            val intent = Intent(OSportApplciation.getContext(), WelcomeActivity::class.java)
            // Android 12 (S) and later require an explicit mutability flag, so FLAG_IMMUTABLE is
            // used there. Older versions use FLAG_ONE_SHOT, which lets the tap-to-open intent fire
            // only once.
            val pendingIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                else PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
            // contextText is the "name state" line built by updateForegroundNotification. i is the
            // small icon resource id.
            val recv = Notification.Builder(mContext, channelId)
                .setContentIntent(pendingIntent)
                .setContentTitle(text)
                .setSmallIcon(i)
                .setContentText(contextText)
                .setWhen(System.currentTimeMillis())
                .build()
            return recv
        } else {
            TODO("VERSION.SDK_INT < O")
        }
    }

    /**
     * 返回前台通知
     */
    fun getNotification(): Notification = notificationS

    /**
     * In-memory timestamp used to ignore FIRMWARE_CHECK_VERSION_AUTO events that arrive within
     * 3000 ms of the last one. It resets to 0 whenever the service object is recreated.
     */
    private var lastFirmwareCheckTime = 0L

    /**
     * When a device is bound, turns the state string into text, rebuilds notificationS and
     * promotes the service to the foreground. Below S it calls startForeground directly; on S and
     * later it goes through WorkManager. When no device is bound, it removes the foreground
     * notification instead.
     */
    fun updateForegroundNotification(connectstate: String) {
        // Without a bound device there is no status worth showing, so the else branch drops
        // foreground mode.
        if (getDeviceInfo().isBind) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            //设备连接状态
            val connectedState: String = when (connectstate) {
                "CONNECTION_SUCCESS" -> {
                    OSportApplciation.getContext().resources.getString(R.string.device_state_success)
                }
                "CONNECTION_FAILED_RECONNECT" -> {
                    OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn)
                }
                "CONNECTION_FAILED" -> {
                    OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn)
                }
                "CONNECTIONNTING" -> {
                    OSportApplciation.getContext().resources.getString(R.string.device_state_connecting)
                }
                else -> {
                    ""
                }
            }
            val str = getDeviceInfo().bleName + " " + connectedState
            val context = OSportApplciation.getContext()
            // Kept in a field so getNotification and the worker's doWork can post this same
            // notification later.
            notificationS = createNotification(
                context,
                str,
                R.mipmap.ic_launcher,
            )//ic_launcher
            val notification = createNotification(
                context,
                str,
                R.mipmap.ic_launcher,
            )
            // On S and later the foreground start is handed to a one-time work request for
            // DownloadWorker. The request needs a connected network and is marked expedited; when
            // the expedited quota is used up, it falls back to ordinary work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AppLogger.log("输出doWork" + notificationId + "++" + notificationS + "++" + notification)
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val request =
                    OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .build()
                WorkManager.getInstance(this).enqueue(request)
            } else {
                // Calling startForeground again with the same notificationId replaces the
                // notification already shown, so each state change updates it in place.
                startForeground(notificationId, notificationS)
            }
        } else {
            try {
                // Passing true also removes the notification. Any exception is only logged, so an
                // unbind path never crashes here.
                stopForeground(true)
            } catch (e: Exception) {
                AppLogger.log(" 停止前台服务错误  $e ")
            }
        }
    }

    /**
     * Refreshes the notification from the last recorded connectionState, which is
     * "CONNECTION_FAILED_RECONNECT" before any event arrives. It also starts the reconnect timer,
     * so every bind triggers reconnection attempts. Each bind returns a new binder that wraps this
     * service.
     */
    override fun onBind(intent: Intent?): IBinder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppLogger.log("onBind 开启前台通知")
            updateForegroundNotification(connectionState)
        }
        reconnectTimer.startTimer()
        return BleServiceBinder(this)
    }

    // 服务 Binder
    inner class BleServiceBinder(val bleService: BleService) : Binder()

    /**
     * After any configuration change, such as locale or orientation, a DEVICE_OPLAYER device is
     * sent sport state 1 again. Other device types are left alone.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val deviceInfo = getDeviceInfo()
        if (deviceInfo.deviceType == "DEVICE_OPLAYER") {
            deviceManager.sendSportState(1)
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Only ACTION_STATE_CHANGED broadcasts
     * reach it.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //监听的蓝牙的广播
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // A missing extra gives 0. No BluetoothAdapter state constant has that value, so
                // such a broadcast falls through the when and does nothing.
                val blueState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE, 0
                )
                when (blueState) {
                    BluetoothAdapter.STATE_TURNING_ON -> Unit
                    BluetoothAdapter.STATE_ON -> {
                        AppLogger.log(" 打开蓝牙")
                        EventBus.getDefault().post(MessageEvent("bluetooth_enabled_change"))
                        // Reconnection starts two seconds after the adapter reports on, rather
                        // than at the moment of the broadcast. The callback runs on the main
                        // looper.
                        Handler(Looper.getMainLooper()).postDelayed({
                            reconnectTimer.startTimer()
                        }, 2000
                        )
                    }
                    BluetoothAdapter.STATE_TURNING_OFF -> Unit
                    // Stops the timer so it does not keep retrying while the adapter is off, then
                    // disconnects the current manager. A null currentManager skips the disconnect.
                    BluetoothAdapter.STATE_OFF -> {
                        AppLogger.log(" 蓝牙关闭   ---------- 断开连接")
                        EventBus.getDefault().post(MessageEvent("bluetooth_enabled_change"))
                        reconnectTimer.stopTimer()
                        deviceManager.currentManager?.disconnect()
                    }
                }
            }
        }
    }

    /**
     * 初始化 短信和电话监听
     */
    fun initSmsAndCall() {
        // From M (API 23) on, phone and SMS monitoring each start only if that runtime permission
        // is granted. Older versions grant permissions at install, so both start directly. The
        // null checks stop a repeated call from setting up a second listener or receiver.
        AppLogger.log("BleService initSmsAndCallService!!!")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val callsPermissionGranted = ContextCompat.checkSelfPermission(
                OSportApplciation.getContext(), Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED

            val smsPermissionGranted = ContextCompat.checkSelfPermission(
                OSportApplciation.getContext(), Manifest.permission.READ_SMS
            ) == PackageManager.PERMISSION_GRANTED

            if (callsPermissionGranted && phoneStateListener == null) {
                // The listener must be assigned before registerPhoneStateListener, which reads
                // this field.
                phoneStateListener = CallStateListener(appContext)
                registerPhoneStateListener()
            }
            if (smsPermissionGranted && smsService == null) {
                registerSmsReceiver()
            }
        } else {
            if (phoneStateListener == null) {
                phoneStateListener = CallStateListener(appContext)
                registerPhoneStateListener()
            }
            if (smsService == null) {
                registerSmsReceiver()
            }
        }
    }


    /**
     * 短信
     */
    fun registerSmsReceiver() {
        AppLogger.log("--registerSmservice  ")
        // The receiver listens for the SMS_RECEIVED broadcast. An existing SmsService instance is
        // reused rather than replaced.
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED")

        if (smsService == null) {
            smsService = SmsService()
        }
        // Registered on appContext rather than the service, and onDestroy unregisters it through
        // appContext to match.
        appContext.registerReceiver(smsService, intentFilter)
    }


    /**
     * 电话
     */
    fun registerPhoneStateListener() {
        // If READ_PHONE_STATE is granted, starts listening for call-state changes. Otherwise it
        // posts dynamic_telephone_call instead of listening.
        val telephonyManager = appContext.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val hasPermission = ContextCompat.checkSelfPermission(
            OSportApplciation.getContext(), Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            phoneStateListener?.context = null
            // onDestroy reverses this by calling listen again with LISTEN_NONE for the same
            // listener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        } else {
            EventBus.getDefault().post(MessageEvent("dynamic_telephone_call"))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Publishes this service through the companion object. Reading Instance before this line
        // throws IllegalStateException, because of the Delegates.notNull delegate.
        Instance = this
        AppLogger.log("onCreate --- BleService = " + this)
        // 创建一个定时器
        reconnectTimer = ConnectionTimer(this, deviceManager)
        DeviceManager.getInstance().createManager()
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // 铃声
        val ringPlayer = PhoneRingPlayer.getInstance(mContext)
        // When the alarm asset cannot be opened, the IOException is only printed and
        // alarmFileDescriptor keeps its previous value.
        if (ringPlayer != null) {
            val assets: AssetManager = ringPlayer.context.assets
            try {
                ringPlayer.alarmFileDescriptor = assets.openFd("music/Alarm_Beep_03.ogg")
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // 注册 蓝牙开关监听
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)//注册蓝牙打开关闭广播
        // Registered on the service context. onDestroy unregisters it without a try block, so it
        // relies on this registration having happened.
        registerReceiver(bluetoothStateReceiver, intentFilter)

        // 设置全局回调
        ContextHolder.listener = LanguageChangeListener(this)

        // The forwarding rows of the notifications screen, on until the user switches one off.
        NotifiManagerActivity.saveDefaultNotifications()
        // Runs after the default notification rows are saved, and starts SMS and call monitoring
        // only where permissions allow.
        initSmsAndCall()

        //检测 用户 是否登入 GoogleSign
        val signIn = DriveSyncManager.instance.initSignInAccount(this)
        if (signIn) {
            val googleDriveSyn = GoogleDirveSynBean().queryFirst()
            AppLogger.log("googleDriveSync = googleDriveSyn  $googleDriveSyn")

            if (googleDriveSyn != null) {
                val syncDayType = googleDriveSyn.sync_day_type
                if (googleDriveSyn.sync_enable) {
                    val date = googleDriveSyn.date
                    // sync_day_type sets the repeat period in milliseconds. 1 gives 3,600,000 × 7
                    // = 25,200,000; 2 gives 108,000,000; any other value gives 10,800,000.
                    val period = when (syncDayType) {
                        1 -> {
                            3_600_000L * 7
                        }
                        2 -> {
                            3_600_000L * 30
                        }
                        else -> {
                            3_600_000L * 3
                        }
                    }
                    AppLogger.warn("googleDriveSync: period = $period")
                    if (date != null) {
                        // delay is the time since the last sync. If it is already past the period,
                        // the first run comes after 1 ms; otherwise it waits for the remainder.
                        // Example: with a period of 10,800,000 and the last sync 3,600,000 ms ago,
                        // the first run comes after 7,200,000 ms. A date later than now makes
                        // delay negative, so the first wait is longer than one period.
                        val delay = System.currentTimeMillis() - date.time
                        val delaySync = if (delay > period) {
                            1L
                        } else {
                            val cha = period - delay
                            cha
                        }
                        AppLogger.warn("googleDriveSync: = delay = $delaySync")
                        // The period is passed first and the first-run delay second.
                        scheduler.run(period, delaySync, GoogleDriveSyncTask.instance)
                    } else {
                        // With no recorded sync date, the first run is scheduled almost at once.
                        scheduler.run(period, 1L, GoogleDriveSyncTask.instance)
                    }
                }
            }
        }

        // 注册音量变化监听
        val observer = VolumeChangeObserver(this)
        volumeChangeObserver = observer
        observer.listener = VolumeChangeListener.instance
        observer.receiver = VolumeChangeObserver.VolumeBroadcastReceiver(observer)
        val volumeFilter = IntentFilter()
        volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION")
        observer.context.registerReceiver(observer.receiver, volumeFilter)
        observer.isRegistered = true

        val supportRemoteTheme = ThemeColorHelper.getInstance().properties.getProperty("supportRemoteTheme", "0").equals("1")
    }

    /**
     * Undoes the setup from onCreate: stops the reconnect timer, stops call monitoring, and
     * unregisters the SMS receiver, EventBus, the Bluetooth receiver and the volume receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log("服务停止")
        //关闭定时器
        reconnectTimer.stopTimer()

        // Calling listen with LISTEN_NONE on the same listener stops the call-state callbacks that
        // registerPhoneStateListener started.
        phoneStateListener?.let {
            (appContext.getSystemService(TELEPHONY_SERVICE) as TelephonyManager).listen(it, PhoneStateListener.LISTEN_NONE)
        }
        phoneStateListener?.context = null
        //关闭广播接收器
        try {
            // unregisterReceiver throws when the receiver was never registered, for example when
            // the SMS permission was refused. The catch keeps teardown going.
            if (smsService != null) appContext.unregisterReceiver(smsService)
        } catch (e: Exception) {
            //避免崩溃
            AppLogger.error("反注册失败   $e", e)
        }

        //注销 EventBus
        unregisterEventBus(this)

        unregisterReceiver(bluetoothStateReceiver)

        //注销音量变化广播
        if (volumeChangeObserver.isRegistered) {
            try {
                volumeChangeObserver.context.unregisterReceiver(volumeChangeObserver.receiver)
                volumeChangeObserver.listener = null
                volumeChangeObserver.isRegistered = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Error handler for the server-time request. It posts FIRMWARE_UPDATE_END with false, which
     * onGetEvent handles by clearing isDFU, so a failed time lookup still ends the firmware flow.
     */
    class ServiceTimeErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            AppLogger.log("getServiceTime: 服务器返回时间失败 $e")
            EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
        }

        companion object {
            /**
             * Holds no state, so one shared instance serves every request.
             */
            val INSTANCE: ServiceTimeErrorHandler = ServiceTimeErrorHandler()
        }
    }

    /**
     * Seconds since the epoch. It starts from the local clock and is replaced by the server time,
     * or by the local clock plus the stored deviation, in checkFirmwareVersion.
     */
    private var serviceTime = System.currentTimeMillis() / 1000

    /**
     * Both callers in onGetEvent check commentServerParameter for null before calling, which the
     * !! below relies on. Without a usable otav2_url, the method returns before any request and
     * posts no event.
     */
    fun checkFirmwareVersion() {
        val serverParameter: CommonServerParameter? = OSportApplciation.commentServerParameter
        val firebaseRemoteConfig = OSportApplciation.firebaseRemoteConfig
        var newzUrl = firebaseRemoteConfig.getString("otav2_url")
        var apiUrl = ""
        // Any value starting with "http", including "https", passes this check.
        if (newzUrl.isNotEmpty() && (newzUrl.startsWith("https") || newzUrl.startsWith("http"))) {
            apiUrl = newzUrl
        } else {
            return
        }
        val firmwareApi = RetrofitClients.instance.getRetrofit(apiUrl).create(FirmwareApi::class.java)
        firmwareApi.getServiceTime(
            serverParameter!!.androidId,
            serverParameter.phoneModel,
            serverParameter.phoneOsVersion,
            serverParameter.btAddress,
            serverParameter.fiId,
            serverParameter.getLang(),
            AppInfoUtils.getAppId(this),
            AppInfoUtils.getVersionCode(this).toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AppLogger.log("getServiceTime: 返回 $it ")
                // A zero time from the server falls back to the local clock plus the last stored
                // deviation. A real time stores a new deviation. Example: server 1,000,100 against
                // local 1,000,000 stores 100, and a later zero reply then gives local + 100.
                if (it.time == 0L) {
                    AppLogger.warn("getServiceTime: 服务器返回时间为0  $it ")

                    val d = PreferenceStore.getLong("time_deviation_value", 0L)
                    serviceTime = System.currentTimeMillis() / 1000 + d
                } else {
                    serviceTime = it.time
                    val nowS = System.currentTimeMillis() / 1000;
                    PreferenceStore.putLong("time_deviation_value", serviceTime - nowS)

                }
            }, ServiceTimeErrorHandler.INSTANCE, {
                AppLogger.log("getServiceTime: 服务器返回时间成功  ")
                val info = getDeviceInfo()
                var version = info.version
                var platformCode = info.platformCode
                val kctUndoneDFUState = PreferenceStore.getBoolean("kct_device_dfu_state", false)
                AppLogger.log("getServiceTime: kctUndoneDFUState = $kctUndoneDFUState")
                // When the flag for an unfinished KCT DFU is set, the saved version and platform
                // code replace the connected device's own values.
                if (kctUndoneDFUState) {
                    //读取 固件version，platformCode
                    version = PreferenceStore.getString("kct_device_dfu_version", "")
                    platformCode = PreferenceStore.getString("kct_device_dfu_platform", "")
                }
                // Missing identifiers end the flow with FIRMWARE_UPDATE_END false, so listeners
                // stop waiting.
                if (version.isNullOrEmpty() || platformCode.isNullOrEmpty()) {
                    AppLogger.warn(" 适配号 或 版本为空  " + info)
                    EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
                    return@subscribe
                }
                // DEVICE_FUNDO and DEVICE_OPLAYER map to "0", DEVICE_FITCLOUD to "1" and
                // DEVICE_CRP to "2". Any other type is logged and also sent as "0".
                val deviceType = when (getDeviceInfo().deviceType) {
                    "DEVICE_FUNDO" -> {
                        "0"
                    }
                    "DEVICE_OPLAYER" -> {
                        "0"
                    }
                    "DEVICE_FITCLOUD" -> {
                        "1"
                    }
                    "DEVICE_CRP" -> {
                        "2"
                    }
                    else -> {
                        AppLogger.warn("未知设备类型")
                        "0"
                    }
                }

                val upgradeMode = "1"//表示是公版
                val testKey = PreferenceStore.getString("TEST_KEY_VALUE", "")
                val cid = AppInfoUtils.getAppId(appContext)
                var crcSeed = OSportApplciation.firebaseRemoteConfig.getString("crcSeed")
                if (crcSeed.isEmpty()) crcSeed = "CRC_SEED_PLACEHOLDER"
                // md5 of the app id, serviceTime and seed joined without separators. Example: app
                // id "a.b" and serviceTime 1234 hash "a.b1234" followed by the seed.
                val crc32 = AppInfoUtils.md5("$cid$serviceTime$crcSeed")
                // Unlike the missing-version case above, this return posts no event.
                if (version.isEmpty() || deviceType.isEmpty() || platformCode.isEmpty() || serviceTime == 0L || crc32.isEmpty()) {
                    // 日志中不输出 crcSeed
                    AppLogger.log("服務器參數拼接错误  $cid$serviceTime")
                    return@subscribe
                }
                AppLogger.log("请求参数   ver              $version")
                AppLogger.log("请求参数   deviceType       $deviceType")
                AppLogger.log("请求参数   platformCode     $platformCode")
                AppLogger.log("请求参数   AccessTimeLimit  $serviceTime")
                AppLogger.log("请求参数   testKey          $testKey")
                AppLogger.log("请求参数   crc32               $crc32")
                var deviceName = getDeviceInfo().bleName ?: ""
                // Uppercases the name and removes all whitespace, so "My Watch 2" becomes
                // "MYWATCH2".
                deviceName = deviceName.uppercase(Locale.ROOT).replace(Regex("\\s"), "") //转成大写 删去空格
                // The URL is read from remote config again at this point, so it must still start
                // with http or the second request is skipped.
                val newzUrl2 = OSportApplciation.firebaseRemoteConfig.getString("otav2_url")
                var apiUrl2 = ""
                if (newzUrl2.isNotEmpty() && (newzUrl2.startsWith("https") || newzUrl2.startsWith("http"))) {
                    apiUrl2 = newzUrl2
                } else {
                    return@subscribe
                }
                // Results of the firmware query go to FirmwareVersionConsumer, errors to
                // FirmwareErrorConsumer, and completion to FirmwareCheckDoneAction.
                RetrofitClients.instance.getRetrofit(apiUrl2).create(FirmwareApi::class.java)
                    .checkFirmware(
                        serverParameter.androidId,
                        serverParameter.phoneModel,
                        serverParameter.phoneOsVersion,
                        serverParameter.btAddress,
                        serverParameter.fiId,
                        serverParameter.getLang(),
                        version,
                        deviceType,
                        platformCode,
                        upgradeMode,
                        serviceTime.toString(),//accessTimeLimit
                        testKey,
                        crc32,
                        AppInfoUtils.getAppId(this),//获取APP包名
                        AppInfoUtils.getVersionCode(this).toString(),
                        deviceName,
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FirmwareVersionConsumer.instance, FirmwareErrorConsumer.instance, FirmwareCheckDoneAction.instance)
            });
    }


    /**
     * EventBus delivers every MessageEvent here on the main thread. The dispatch is by
     * messageType, and unmatched types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "FIRMWARE_CHECK_VERSION" -> {
                AppLogger.log("广播：FIRMWARE_CHECK_VERSION")
                // The manual check skips when no new version was flagged and the last check lies
                // within firmware_shielding_time hours, default 12. A non-positive remote value
                // keeps the default. A non-numeric value makes Integer.valueOf throw
                // NumberFormatException.
                val FIRM_CHECK_TIME = PreferenceStore.getLong("FIRM_CHECK_TIME", 0L)
                val firm_check_new_version = PreferenceStore.getBoolean("firm_check_new_version", false)
                val remoteConfig = OSportApplciation.firebaseRemoteConfig
                val firmwareSnoozeValue = remoteConfig.getString("firmware_shielding_time")
                var time = 12
                if (firmwareSnoozeValue.isNotEmpty()) {
                    if (Integer.valueOf(firmwareSnoozeValue) > 0) {
                        time = Integer.valueOf(firmwareSnoozeValue)
                    }
                }
                // 3,600,000 × time is computed in Int, so it stays exact for time up to 596 hours.
                // Example: with time 12 the window is 43,200,000 ms, so a check five hours ago is
                // skipped and FIRMWARE_NO_NEW_VERSION is posted.
                if (!firm_check_new_version && System.currentTimeMillis() - FIRM_CHECK_TIME <= 3_600_000 * time) {
                    AppLogger.log("不需要检查固件 手动 $FIRM_CHECK_TIME  " + System.currentTimeMillis())
                    EventBus.getDefault().post(MessageEvent("FIRMWARE_NO_NEW_VERSION"))
                } else {
                    val battery = DeviceInfoManager.getInstance().getDeviceInfo().battery
                    // The request is sent only when the battery level is unknown or at least 30.
                    // Below 30, no request and no event follow.
                    if (battery == null || battery >= 30) {
                        if (OSportApplciation.commentServerParameter != null) {
                            checkFirmwareVersion()
                        }
                    }
                    AppLogger.log("需要检查固件 手动")
                }
            }
            "FIRMWARE_CHECK_VERSION_AUTO" -> {
                AppLogger.log("广播：FIRMWARE_CHECK_VERSION_AUTO")
                // 防止短时间内多次触发
                if ((System.currentTimeMillis() - lastFirmwareCheckTime) < 3000) {
                    return
                }
                lastFirmwareCheckTime = System.currentTimeMillis()
                AppLogger.log("广播：FIRMWARE_CHECK_VERSION_AUTO System.currentTimeMillis() - lastTime > 3000")
                //获取屏蔽间隔 默认4或者12小时
                val FIRM_CHECK_NEW_VERSION = PreferenceStore.getBoolean("firm_check_new_version", false)
                val remoteConfig = OSportApplciation.firebaseRemoteConfig
                val key: String
                val time: Int
                // After a new version has been found, the shorter firmware_snooze interval
                // applies, default 4 hours. Otherwise firmware_shielding_time applies, default 12
                // hours. Both use the same positive-number override.
                if (FIRM_CHECK_NEW_VERSION) {
                    key = "firmware_snooze"
                    var firmwareSnooze = 4
                    val firmwareSnoozeValue = remoteConfig.getString(key)
                    if (firmwareSnoozeValue.isNotEmpty()) {
                        if (Integer.valueOf(firmwareSnoozeValue) > 0) firmwareSnooze = Integer.valueOf(firmwareSnoozeValue)
                    }
                    AppLogger.log("FBRC-> $key : $firmwareSnooze")
                    time = firmwareSnooze
                } else {
                    key = "firmware_shielding_time"
                    var firmwareShieldingTime = 12
                    val firmwareSnoozeValue = remoteConfig.getString(key)
                    if (firmwareSnoozeValue.isNotEmpty()) {
                        if (Integer.valueOf(firmwareSnoozeValue) > 0) firmwareShieldingTime = Integer.valueOf(firmwareSnoozeValue)
                    }
                    AppLogger.log("FBRC-> $key : $firmwareShieldingTime")
                    time = firmwareShieldingTime
                }
                val lastCheckTime = PreferenceStore.getLong("FIRM_CHECK_TIME", 0L)
                val currentTimeMillis = System.currentTimeMillis()//毫秒
                val interval = 3_600_000 * time
                // Example: with time 4 the interval is 14,400,000 ms, so a check 5 hours ago
                // (18,000,000 ms) runs again.
                if ((currentTimeMillis - lastCheckTime) > interval) {
                    //电量检测
                    val battery = DeviceInfoManager.getInstance().getDeviceInfo().battery
                    if (battery == null || battery >= 30) {

                        if (OSportApplciation.commentServerParameter != null) {
                            checkFirmwareVersion()
                        }
                    }
                    AppLogger.log("需要检查固件 自动")
                } else {
                    AppLogger.log("不需要检查固件 自动 当前时间 " + System.currentTimeMillis())
                    AppLogger.log("不需要检查固件 自动 上次时间 $lastCheckTime")
                    AppLogger.log("不需要检查固件 自动 间隔时间 $interval")
                    EventBus.getDefault().post(MessageEvent("FIRMWARE_NO_NEW_VERSION"))
                }
            }
            "FIRMWARE_UPDATE_END" -> {
                // Clears the DFU flag and saves it, whether the event reports success or failure.
                val deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo()
                deviceInfo.isDFU = false
                deviceInfo.save()
            }
            // message holds the command name and data its payload. Commands are sent only while
            // the manager reports a connection; otherwise a toast is shown and a rescan starts.
            // Unknown command names do nothing.
            EventKeys.EVENT_KEY -> {
                if (deviceManager.isManagerConnected()) {
                    val eventKey = event.message as String
                    val data = event.data
                    when (eventKey) {
                        "TODAY_QUERY" -> { //查询今天
                            // The payload must be a Date for this command, or the cast throws
                            // ClassCastException.
                            deviceManager.queryOnHomeScreen(data as Date)
                        }
                        "SWITCH_HOUR_TYPE" -> {//切换设备时间 12 24小时制
                            AppLogger.log("切换设备指令 " + PreferenceStore.getBoolean("IS_12HOURFORMAT", false) + " ")
                            deviceManager.currentManager?.switchHourType(PreferenceStore.getBoolean("IS_12HOURFORMAT", false))
                        }
                        "DEVICE_RESET" -> {//重置设备
                            AppLogger.log("重置设备指令")
                            deviceManager.currentManager?.resetDevice()
                        }
                        "FIND_DEVICE" -> {//查找设备
                            AppLogger.log("发送查找设备指令")
                            deviceManager.currentManager?.findDevice()
                        }
                        "QUERY_BATTERY" -> {
                            deviceManager.currentManager?.queryBattery()
                        }
                    }
                } else {
                    AppLogger.log("设备未连接 无法发送消息")
                    val string = OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn)
                    Toast.makeText(this, string, Toast.LENGTH_LONG).show()
                    deviceManager.reScanDevice()
                }
            }
            "BLUETOOTH_MESSAGE" -> {
                // A null state is ignored. The notification is updated before connectionState is
                // stored, and the stored value is what the next onBind shows.
                val bluetoothState = event.message as String?
                if (bluetoothState == null) return
                updateForegroundNotification(bluetoothState)
                connectionState = bluetoothState
                when (bluetoothState) {
                    "CONNECTIONNTING" -> {
                        AppLogger.log("connectStatus: BluetoothState.CONNECTIONNTING")
                    }
                    "CONNECTION_FAILED_RECONNECT" -> { //断开连接重连
                        AppLogger.log("connectStatus: BluetoothState.CONNECTION_FAILED_RECONNECT")
                        // Reconnecting is skipped after a disconnect the user asked for, or while
                        // the adapter is off. There, the Bluetooth receiver restarts the timer
                        // when the adapter turns on.
                        if (getDeviceInfo().isHandDisConnect || !BluetoothAdapter.getDefaultAdapter().isEnabled) {
                            AppLogger.log("断开连接 不需要重连")
                        } else {
                            AppLogger.log("异常断开连接重连")
                            reconnectTimer.startTimer()
                        }
                    }
                    "CONNECTION_FAILED" -> {
                        AppLogger.log("connectStatus: BluetoothState.CONNECTION_FAILED")
                    }
                    "CONNECTION_SUCCESS" -> {
                        AppLogger.log("connectStatus: BluetoothState.CONNECTION_SUCCESS")
                        // A successful connection stops the timer, so no reconnect attempts run
                        // while connected.
                        reconnectTimer.stopTimer()
                    }
                }
            }
            AppConfig.DEVICE_NOTIFICATION -> {
                // The message must be a NotificationDate. It is forwarded only when a current
                // manager exists.
                val notificationDate: NotificationDate = event.message as NotificationDate
                deviceManager.currentManager?.sendNotification(notificationDate)
            }
            "PHONE_STATE_IDLE" -> {//电话状态 空闲 通知电话结束推送
                // Posted when the phone returns to idle, so the device can close its call
                // notification.
                deviceManager.currentManager?.endCallNotification()
            }
            "check_app_update" -> {
                AppLogger.log("check app version 。。。")
                val appUpdateManager = DiagnosticsActivity.updateManager
                // Adds a success listener to the app-update info task. A failed lookup has no
                // listener here.
                appUpdateManager.appUpdateInfo.addOnSuccessListener(AppUpdateSuccessConsumer.instance)
            }
            "contacts_check_device_support" -> {
                // Decides whether the device supports contacts. Unless fbrc_def is exactly "0",
                // the list comes from voicecall_device_url. The URL is split after its last "/",
                // so "a/b/c.json" gives base "a/b/" and path "c.json". The Ref holders are shared
                // with the callbacks, which fill them in asynchronously.
                val platformCode = DeviceInfoManager.getInstance().getDeviceInfo().platformCode
                // 供回调修改的共享状态
                val voicecallDevices = Ref.ObjectRef<String?>()
                voicecallDevices.element = null
                val isSupportContacts = Ref.BooleanRef()
                isSupportContacts.element = false
                AppLogger.warn("getFunDoSupportContacts: 请求分动是否支持联系人")
                var fbrcValue = OSportApplciation.firebaseRemoteConfig.getString("fbrc_def")
                if (fbrcValue.isEmpty() || fbrcValue != "0") {
                    var serverUrl = OSportApplciation.firebaseRemoteConfig.getString("voicecall_device_url")
                    AppLogger.log("getVoicecallDeviceUrl voicecall_device_url = $serverUrl")
                    if (serverUrl.isNotEmpty()) {
                        serverUrl = serverUrl
                    }
                    // A URL without any "/" gives an empty base and the whole string as the path.
                    val substring = serverUrl.substring(0, serverUrl.lastIndexOf("/") + 1)
                    val firmwareApi = RetrofitClients.instance.getRetrofit(substring).create(FirmwareApi::class.java)
                    firmwareApi.getVoicecallDevice(serverUrl.substring(serverUrl.lastIndexOf("/") + 1))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ResponseBodyContainsConsumer(voicecallDevices, isSupportContacts, platformCode), RequestErrorConsumer.instance, ContactsSupportAction(isSupportContacts))
                } else {
                    fbrcValue = OSportApplciation.firebaseRemoteConfig.getString("voicecall_device")
                    AppLogger.log("getVoicecallDeviceList fbrc_voicecall = $fbrcValue")
                    if (fbrcValue.isNotEmpty()) {
                        fbrcValue = fbrcValue
                    }
                    voicecallDevices.element = fbrcValue
                    //platformCode 判断
                    isSupportContacts.element = fbrcValue.contains("\"${platformCode}\"")
                    // The result is saved in both cases. contacts_device_support is posted only
                    // when the device is supported.
                    PreferenceStore.putBoolean("device_support_contact", isSupportContacts.element)
                    AppLogger.warn("getFunDoSupportContacts: isSupportContacts = ${isSupportContacts.element}")
                    if (isSupportContacts.element) {
                        EventBus.getDefault().post(MessageEvent("contacts_device_support"))
                    }
                }

            }
        }
    }

    /**
     * 启动前台服务的 CoroutineWorker
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    inner class MyWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {
        /**
         * Promotes the enclosing service using the notification stored by
         * updateForegroundNotification, which sets notificationS before it enqueues any work
         * request.
         */
        override suspend fun doWork(): Result {
            AppLogger.log("doWork !!!")
            this@BleService.startForeground(this@BleService.notificationId, this@BleService.getNotification())
            return Result.success()
        }
    }

    companion object {
        /**
         * Set in onCreate and never cleared, so after onDestroy it still returns the last service
         * created.
         */
        var Instance: BleService by Delegates.notNull()

        fun getInstance2(): BleService = Instance
    }
}
