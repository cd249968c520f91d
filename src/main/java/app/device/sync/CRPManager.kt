/*
 * Drives one watch through the CRP BLE library and maps its data and commands onto the app's own
 * stores and events. connect looks the device up through the shared client and installs the
 * connection-state listener. When the state becomes connected, that listener queries the watch's
 * settings, registers the data listeners and starts syncData. The data listeners validate each
 * reading and store it through AlarmStore, or post EventBus events for the UI. The BandController
 * overrides turn app settings into library calls on the same connection, and the
 * isUpdatingFirmware flag stops the reconnect handling from running while a firmware upgrade is in
 * progress.
 */
package app.device.sync

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import app.band.BandController
import app.config.AppConfig as PackageNames
import app.common.util.AvatarRenderer
import app.device.sync.NoRemindQuery as RemindQueryAll
import app.event.MessageEvent
import app.ringer.PhoneRingPlayer
import app.util.DateUtils as DateFormatter
import app.util.AppLogger
import app.util.DateUtils
import app.util.MediaKeyController
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import app.util.WeatherSync
import com.crrepa.ble.CRPBleClient
import com.crrepa.ble.conn.CRPBleConnection
import com.crrepa.ble.conn.CRPBleDevice
import com.crrepa.ble.conn.bean.CRPAlarmClockInfo
import com.crrepa.ble.conn.bean.CRPBloodOxygenInfo
import com.crrepa.ble.conn.bean.CRPBloodPressureInfo
import com.crrepa.ble.conn.bean.CRPContactConfigInfo
import com.crrepa.ble.conn.bean.CRPDrinkWaterPeriodInfo
import com.crrepa.ble.conn.bean.CRPFutureWeatherInfo
import com.crrepa.ble.conn.bean.CRPHeartRateInfo
import com.crrepa.ble.conn.bean.CRPHistoryBloodOxygenInfo
import com.crrepa.ble.conn.bean.CRPHistoryBloodPressureInfo
import com.crrepa.ble.conn.bean.CRPHistoryHeartRateInfo
import com.crrepa.ble.conn.bean.CRPMessageInfo
import com.crrepa.ble.conn.bean.CRPMovementHeartRateInfo
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo
import com.crrepa.ble.conn.bean.CRPSleepInfo
import com.crrepa.ble.conn.bean.CRPStepInfo
import com.crrepa.ble.conn.bean.CRPStepsCategoryInfo
import com.crrepa.ble.conn.bean.CRPTodayWeatherInfo
import com.crrepa.ble.conn.bean.CRPUserInfo
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener
import com.crrepa.ble.conn.listener.CRPBleECGChangeListener
import com.crrepa.ble.conn.listener.CRPBleFirmwareUpgradeListener
import com.crrepa.ble.conn.listener.CRPBloodOxygenChangeListener
import com.crrepa.ble.conn.listener.CRPBloodPressureChangeListener
import com.crrepa.ble.conn.listener.CRPCameraOperationListener
import com.crrepa.ble.conn.listener.CRPDeviceBatteryListener
import com.crrepa.ble.conn.listener.CRPFileTransListener
import com.crrepa.ble.conn.listener.CRPFindPhoneListener
import com.crrepa.ble.conn.listener.CRPHeartRateChangeListener
import com.crrepa.ble.conn.listener.CRPPhoneOperationListener
import com.crrepa.ble.conn.listener.CRPSleepChangeListener
import com.crrepa.ble.conn.listener.CRPStepChangeListener
import com.crrepa.ble.conn.listener.CRPStepsCategoryChangeListener
import com.crrepa.ble.conn.listener.CRPWeatherChangeListener
import com.crrepa.ble.conn.type.CRPEcgMeasureType
import com.crrepa.ble.conn.type.CRPHistoryDynamicRateType
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.ContactBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.MenstruationBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.UserInfo
import com.polidea.rxandroidble2.RxBleDevice
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import io.realm.RealmQuery
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * The constructor is private, so the single instance comes from instanceHolder in the companion
 * object. Each method reads mConnection, which connect replaces, so calls made before connect do
 * nothing wherever a safe call is used.
 */
class CRPManager private constructor() : BandController {
    /**
     * Set by connect. isConnected only reports true while this is non-null.
     */
    private var mBleDevice: CRPBleDevice? = null
    /**
     * The link to the watch returned by mBleDevice.connect(). Every command goes through it.
     */
    private var mConnection: CRPBleConnection? = null

    /**
     * Holds 1 while connecting, 2 once connected and 3 after a disconnect. isConnected compares it
     * with 2.
     */
    private var mConnectionState = 0
    /**
     * Receives the library's raw state codes: 1 for connecting, 2 for connected, 0 for
     * disconnected. Any other code is only logged.
     */
    private val mConnectionStateListener = CRPBleConnectionStateListener {
        when(it){
            1 ->{
                mConnectionState = 1
                BleDeviceManager.getInstance().handleConnectState("CONNECTIONNTING")
            }
            2 ->{
                AppLogger.logger.verbose("setConnectionStateListener: 连接成功")
                // The state is stored before the firmware check, so isConnected turns true even
                // when a reconnect during an upgrade skips the setup below.
                mConnectionState = 2
                // During an upgrade the watch reconnects, and repeating the setup here would start
                // queries and syncs in the middle of the transfer.
                if (isUpdatingFirmware)
                    return@CRPBleConnectionStateListener
                BleDeviceManager.getInstance().handleConnectState("CONNECTION_SUCCESS")
                //查询电量
                mConnection?.queryDeviceBattery()
                //设置时间
                mConnection?.syncTime()
                //query 设备语言
                mConnection?.queryDeviceLanguage(DeviceLanguageCallback(this@CRPManager))
                // Heart-rate support is recorded as true for every watch handled here, without
                // asking the device.
                PreferenceStore.put("device_support_hr", true)

                //query 设备固件版本
                mConnection?.queryFrimwareVersion(FirmwareVersionCallback(this@CRPManager))

                //query 查询闹钟
                mConnection?.queryAllAlarmClock(AlarmClockCallback(this@CRPManager))
                //query 查询久坐提醒
                val mac = DeviceManager.current().deviceInfo().bleAddress
                // Several callbacks receive the address of the current device, so they can store
                // results against that watch.
                mConnection?.querySedentaryReminder(SedentaryReminderCallback(mac))
                //query 查询久坐提醒时间段
                mConnection?.querySedentaryReminderPeriod(SedentaryPeriodCallback)
                //query 查询喝水提醒时间段
                mConnection?.queryDrinkWaterReminderPeriod(DrinkWaterPeriodCallback(mac))
                //query 查询免打扰时间段
                mConnection?.queryDoNotDistrubTime(PeriodTimeCallback(mac))
                //query 查询定时测量心率
                mConnection?.queryTimingMeasureHeartRate(ContactConfigCallback(this@CRPManager))
                //设置计步监听
                mConnection?.setStepChangeListener(mStepChangeListener)
                //设置睡眠监听
                mConnection?.setSleepChangeListener(mSleepChangeListener)
                //设置心率监听 同步历史心率
                mConnection?.setHeartRateChangeListener(mHeartRateChangeListener)
                //设置血压监听
                mConnection?.setBloodPressureChangeListener(mBloodPressureChangeListener)
                //设置血氧监听
                mConnection?.setBloodOxygenChangeListener(mBloodOxygenChangeListener)
                //设置查找手机监听
                mConnection?.setFindPhoneListener(mFindPhoneListener)
                //设置心电监听
                mConnection?.setECGChangeListener(mECGChangeListener, CRPEcgMeasureType.TYHX)
                // The steps-category listener is a shared companion instance, so every connection
                // registers the same object.
                mConnection?.setStepsCategoryListener(StepsCategoryListener.instance)
                //设置相机控制监听
                mConnection?.setCameraOperationListener(mCameraOperationListener)
                //设置手机操作监听
                mConnection?.setPhoneOperationListener(phoneOperationListener)
                mConnection?.setDeviceBatteryListener(batteryListener)
                mConnection?.setWeatherChangeListener(weatherListener)
                // The two quick-view queries run after all listeners are registered, so any
                // replies they trigger find their handlers in place.
                mConnection?.queryQuickViewTime(LightScreenTimeCallback)
                mConnection?.queryQuickView(QuickViewCallback(this@CRPManager))
                // The first data sync runs only after the step, sleep and heart-rate listeners are
                // set, because the synced data arrives through them.
                syncData(Date())
                mConnection?.querySupportWatchFace(SupportWatchFaceCallback(this@CRPManager))
                // This call uses a non-null assertion, unlike the calls above it, so it throws if
                // mConnection was cleared while the block ran.
                mConnection!!.checkSupportQuickContact(ContactConfigCallback(this@CRPManager))
            }
            0 ->{
                // A disconnect is stored as 3 rather than the library's 0, so isConnected returns
                // false afterwards.
                mConnectionState = 3
                AppLogger.logger.verbose("setConnectionStateListener: 断开连接")
                // A disconnect caused by the firmware upgrade is not passed to BleDeviceManager,
                // so the app does not treat it as a lost device.
                if (isUpdatingFirmware){
                    AppLogger.logger.info("魔样设备OTA 不处理断链设备")
                } else {
                    BleDeviceManager.getInstance().handleConnectState("CONNECTION_FAILED")
                }
                // The connection is closed on every disconnect. A new one is created only by the
                // next call to connect.
                mConnection?.close()
            }
            else -> AppLogger.logger.info("未知连接状态 $it")
        }
    }

    /**
     * The step and sleep listeners are their own nested classes, while heart rate, camera and
     * phone operations use anonymous objects below, because those need the enclosing mConnection.
     */
    private val mStepChangeListener: CRPStepChangeListener = StepListener()
    private var mSleepChangeListener :CRPSleepChangeListener = SleepListener()
    private var mHeartRateChangeListener: CRPHeartRateChangeListener = object : CRPHeartRateChangeListener {
        // Each list entry is one 5-minute slot of today, counted from midnight. Slot 13, for
        // example, becomes minute 65; getTimeStr turns that into a time of day, which is joined
        // with today's date and parsed as "yyyy-MM-dd HH:mm".
        override fun on24HourMeasureResult(crpHeartRateInfo: CRPHeartRateInfo) {
            val list = crpHeartRateInfo.heartRateList
            AppLogger.logger.info("on24HourMeasureResult $list")
            list?.forEachIndexed { slot, it ->
                if (it.toInt() <= 0) {
                    return@forEachIndexed
                }
                val index = slot
                val minute = index * 5
                val time = DateUtils.getTimeStr(minute)
                val date = DateUtils.format(Date(), "yyyy-MM-dd") + " " + time
                val historyDate = DateUtils.parse(date, "yyyy-MM-dd HH:mm")
                if (historyDate != null) {
                    AppLogger.logger.info("saveHistoryHeartRate $it ${DateUtils.format(historyDate, "yyyy-MM-dd HH:mm")} ")
                    AlarmStore.store.saveHeartRate(it.toInt(), historyDate)
                }
            }
        }

        override fun onHistoryHeartRate(historyHeartRateList: List<CRPHistoryHeartRateInfo>?) {
            TODO("Not yet implemented")
        }

        // Works like on24HourMeasureResult, but accepts only values from 1 to 254 and then asks
        // the watch for its movement heart-rate records.
        override fun onMeasureComplete(historyDynamicRateType: CRPHistoryDynamicRateType, crpHeartRateInfo: CRPHeartRateInfo) {
            if (crpHeartRateInfo.heartRateList != null) {
                crpHeartRateInfo.heartRateList?.forEachIndexed { i, it ->
                    if (it.toInt() !in 1..254) return@forEachIndexed
                    val minute = i * 5
                    val time = DateUtils.getTimeStr(minute)
                    val day = DateUtils.format(Date(), "yyyy-MM-dd")
                    // The parse runs only when the date string is non-empty, and a failed parse
                    // returns null, so a bad slot is skipped quietly.
                    if (day.isNotEmpty()) {
                        val historyDate = DateUtils.parse("$day $time", "yyyy-MM-dd HH:mm")
                        if (historyDate != null) {
                            AppLogger.logger.info("saveHistoryHeartRate $it ${DateUtils.format(historyDate, "yyyy-MM-dd HH:mm")} ")
                            AlarmStore.store.saveHeartRate(it.toInt(), historyDate)
                        }
                    }
                }

                // The movement query is sent only when a heart-rate list was present, not for
                // every completed measurement.
                mConnection?.queryMovementHeartRate()
            }
        }

        // Live values outside 1..254 are dropped before saving, which filters out the values the
        // watch sends when it has no reading.
        override fun onMeasuring(backHeartRate: Int) {
            AppLogger.logger.info("onMeasuring  $backHeartRate")
            if (backHeartRate !in 1..254) return
            AlarmStore.store.saveMeasuring(backHeartRate)
        }

        // Turns each movement record from the watch into a local sport record. Heart-rate
        // statistics are computed from readings already stored for the same device inside the
        // record's time span.
        override fun onMovementMeasureResult(infoList: List<CRPMovementHeartRateInfo>) {
            val address = DeviceManager.current().deviceInfo().bleAddress
            for (info in infoList) {
                AppLogger.logger.info("保存運動類型  ${info.type}")
                //转换为本地运动类型
                val sportType = when (info.type.toByte().toInt()) {
                    1 -> 2
                    2 -> 6
                    3 -> 12
                    4 -> 8
                    5 -> 10
                    6 -> 11
                    7 -> 7
                    8 -> 4
                    12 -> 15
                    15 -> 9
                    else -> 1
                }
                AppLogger.logger.info("同步CRP运动 ${info.startTime}  ${info.endTime}  ${info.validTime}  ${info.distance} $sportType")
                //无效运动不保存
                if (info.validTime == 0) {
                    AppLogger.logger.verbose("CRP无效运动数据")
                    continue
                }
                val date = Date(info.startTime)
                val endDate = Date(info.endTime)
                //保存运动心率
                val year = DateFormatter.year(date)
                val month = DateFormatter.month(date)
                val day = DateFormatter.day(date)
                // HeartRateDateQuery limits the rows to this watch's address and to the range from
                // start to end of the record.
                val heartRateList = HeartRateBean().query(
                    HeartRateDateQuery(date, endDate, address)
                )
                val heartList = arrayListOf<Int>()
                heartRateList.forEach {
                    heartList.add(it.heartrate)
                }
                //最大心率
                val maxHeart = heartList.maxOrNull() ?: -1
                //最小心率
                val minHeart = heartList.minOrNull() ?: -1
                val averHeart = heartList.average().toInt()
                // The formula comes down to 1000 × validTime / distance. For distance 2000 and
                // validTime 600, 2000/600 × 3.6 = 12, and 3600 / 12 = 300. A record with no
                // distance gets 0.
                val spdd = if (info.distance <= 0 && info.validTime > 0) 0 else (3600 / ((info.distance.toDouble() / info.validTime) * 3.6)).toInt()
                // Very slow results above 10000, which come from tiny distances, are stored as 0
                // instead.
                val avgSpdd = if (spdd > 10000) 0 else spdd
                AppLogger.logger.info("保存平均配速 $avgSpdd  ${info.distance}  ${info.validTime}")
                // Distance is divided by 1000 before saving. The constant 2 and the many nulls
                // fill fields of saveSportRecord that this watch does not supply.
                AlarmStore.store.saveSportRecord(date, sportType, info.validTime,
                    info.steps, (info.distance.toFloat() / 1000), info.calories,
                    maxHeart, minHeart, averHeart, null, null, null, null, null,
                    avgSpdd.toString().toInt(), "", null, null, null, 2, null, null, null, null)
            }
        }

        // A single measurement goes through the same 1..254 check and the same store as the live
        // values in onMeasuring.
        override fun onOnceMeasureComplete(backHeartRate: Int) {
            AppLogger.logger.info("onOnceMeasureComplete  $backHeartRate")
            if (backHeartRate !in 1..254) return
            AlarmStore.store.saveMeasuring(backHeartRate)
        }

        // A Realm filter passed to the query extension. It matches rows by macAddress, with date
        // inclusive between the two bounds.
        inner class HeartRateDateQuery(
            private val date: Date,
            private val endDate: Date,
            private val address: String?
        ) : (RealmQuery<*>) -> Unit {
            override fun invoke(q: RealmQuery<*>) {
                q.equalTo("macAddress", address)
                q.between("date", date, endDate)

            }

        }
    }
    /**
     * The blood-pressure, blood-oxygen and ECG listeners are plain nested classes. They do not
     * need anything from the manager.
     */
    private var mBloodPressureChangeListener :CRPBloodPressureChangeListener = BloodPressureListener()
    private var mBloodOxygenChangeListener :CRPBloodOxygenChangeListener = BloodOxygenListener()
    private var mECGChangeListener : CRPBleECGChangeListener = EcgListener()
    /**
     * Forwards the watch's shutter button to onTakePhoto, which opens the camera through
     * DeviceSyncManager.
     */
    private var mCameraOperationListener: CRPCameraOperationListener = object : CRPCameraOperationListener{
        override fun onTakePhoto() {
            this@CRPManager.onTakePhoto()
        }
    }
    private var batteryListener = BatteryListener()
    private var weatherListener = WeatherListener()
    /**
     * Maps each phone-operation code from the watch to a media or theme action. The code is
     * narrowed to a byte first, so only its low 8 bits count, and codes outside 0..7 do nothing.
     */
    private var phoneOperationListener: CRPPhoneOperationListener = object : CRPPhoneOperationListener{
        override fun onOperationChange(phoneOperation: Int) {
            AppLogger.logger.info("PhoneOperation $phoneOperation")
            when (phoneOperation.toByte().toInt()) {
                0 -> MediaKeyController.instance().skipPrevious()
                1 -> MediaKeyController.instance().skipNext()
                2 -> MediaKeyController.instance().playPause()
                3 -> ThemeColorHelper.instance.refreshTheme()
                4 -> MediaKeyController.instance().volumeUp()
                5 -> MediaKeyController.instance().volumeDown()
                // Code 6 sends a full key press, a down event followed by an up event of
                // KEYCODE_MEDIA_PLAY, through AudioManager. It then tells the watch that playback
                // is on, so the watch's player screen matches.
                6 -> {
                    val controller = MediaKeyController.instance()
                    val audioManager: AudioManager = controller.audioManager
                    audioManager.dispatchMediaKeyEvent(
                        KeyEvent(
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_MEDIA_PLAY
                        )
                    )
                    audioManager.dispatchMediaKeyEvent(
                        KeyEvent(
                            KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_MEDIA_PLAY
                        )
                    )
                    controller.logMusicState()
                    AppLogger.logger.info("音乐控制 isMusicActive1")
                    mConnection?.setMusicPlayerState(1.toByte())
                }
                // Code 7 pauses playback and reports state 0 back, the opposite of code 6.
                7 -> {
                    //关闭音乐
                    MediaKeyController.instance().pause()
                    //同步状态
                    mConnection?.setMusicPlayerState(0.toByte())
                }
                else -> {
                }
            }
        }
    }

    private var mFindPhoneListener :CRPFindPhoneListener = FindPhoneListener()
    /**
     * The watch face ids the watch supports. It is only replaced through heartRateValues, which
     * always stores a fresh mutable copy.
     */
    private var valueList: MutableList<Int> = ArrayList()
    private var mode = 1

    /**
     * Set by updateFirmware and cleared by the upgrade callbacks. While true, the connection
     * listener and syncData skip their normal work.
     */
    private var isUpdatingFirmware = false
    /**
     * The watch's contact settings. sendContacts reads the avatar width and height from it and
     * asserts it is non-null, so it must be filled before contacts are sent.
     */
    var contactConfig: CRPContactConfigInfo? = null

    /**
     * The key handed to startFirmwareUpgrade. It must be set before updateFirmware is called.
     */
    var firmwareKey = ""

    /** The link to the watch, under the names the callbacks and dial pages use. */
    val connection: CRPBleConnection?
        get() = mConnection

    /**
     * A second accessor for the same connection as connection.
     */
    val bleConnection: CRPBleConnection?
        get() = mConnection

    /** The watch face ids the watch supports ([valueList] under the callbacks' name). */
    var heartRateValues: List<Int>
        get() = valueList
        set(value) {
            // The incoming list is copied, so later changes by the caller do not reach the stored
            // ids.
            valueList = value.toMutableList()
        }

    /** The pages of the watch face store: one until the store has told how many it holds. */
    var retryCount = 1

    /** The watch's camera key, handled as the own protocol's is. */
    fun onTakePhoto() = DeviceSyncManager.getInstance().openCamera()

    /**
     * When the reminder is open and an interval is present, timed measurement is switched on with
     * the fixed value 6. When it is closed, timed measurement is switched off.
     */
    override fun saveHeartRateReminds(reminds: RemindBean) {
        AppLogger.logger.info("saveHRRemidns $reminds")
        if (reminds.open) {
            reminds.interval?.let {
                mConnection?.enableTimingMeasureHeartRate(6)
            }
        } else {
            mConnection?.disableTimingMeasureHeartRate()
        }
    }

    /**
     * Do-not-disturb is sent as a time period. Fields missing from the reminder keep the defaults
     * of a new CRPPeriodTimeInfo, and turning the reminder off sends an all-zero period.
     */
    override fun saveDoNotDisturbReminds(reminds: RemindBean){
        val timeInfo = CRPPeriodTimeInfo()
        if (reminds.open){
            reminds.startHour?.let { timeInfo.startHour = it.toInt() }
            reminds.startMinute?.let { timeInfo.startMinute = it.toInt() }
            reminds.endHour?.let { timeInfo.endHour = it.toInt() }
            reminds.endMinute?.let { timeInfo.endMinute = it.toInt() }
            mConnection?.sendDoNotDistrubTime(timeInfo)
        }else{
            timeInfo.startHour = 0
            timeInfo.startMinute = 0
            timeInfo.endHour = 0
            timeInfo.endMinute = 0
            mConnection?.sendDoNotDistrubTime(timeInfo)
        }
    }

    //天气代码转换为手环天气类型
    fun toWeatherType(code: Int): Int {
        return when (code) {
            1 -> 2
            0 -> 5
            2 -> 3
            3 -> 4
            else -> 1
        }
    }

    /**
     * Listeners are installed in the connection callback instead, so this override only logs.
     */
    override fun registerListener() {
        AppLogger.logger.debug("CRPManager", "registerListener")
    }

    /**
     * Sends the contact avatars one at a time. Each finished transfer calls this again with
     * position + 1, and the chain stops once position reaches the list size. An error ends the
     * chain, because onError starts nothing further.
     */
    fun sendContacts(contacts: List<ContactBean>, position: Int) {
        AppLogger.logger.info("sendContacts: position = $position")
        if (position >= contacts.size) {
            AppLogger.logger.info("sendContacts: 发送完成")
            return
        }
        val contactBean: ContactBean = contacts[position]
        // A contact with a null or empty name is skipped without sending anything, and the chain
        // also stops there, because only onTransCompleted moves on to the next contact.
        contactBean.contactName?.let {
            if (it.isNotEmpty()) {
                contactConfig!!.let {
                    val height = it.height
                    val width = it.width
                    // By default the avatar is drawn from the first letter of the name, at the
                    // watch's avatar width.
                    var avatarBitmap = AvatarRenderer.letterAvatar(width, contactBean.contactName?.substring(0, 1))
                    if (contactBean.contactPhoto != null) {
                        AppLogger.logger.info("sendContacts: 头像不为空")
                        // A stored photo URI takes the place of the letter avatar. The photo is
                        // decoded through the content resolver and cropped square; the stream is
                        // closed by use.
                        val decodeStream = OSportApplciation.getContext().contentResolver.openInputStream(Uri.parse(contactBean.contactPhoto)).use { BitmapFactory.decodeStream(it) }
                        avatarBitmap = AvatarRenderer.cropSquare(decodeStream)
                    }
                    val bitmapWidth = avatarBitmap.width
                    val bitmapHeight = avatarBitmap.height
                    //按手环头像尺寸缩放
                    val withFactor = width.toFloat() / bitmapWidth
                    val withFactor2 = height.toFloat() / bitmapHeight

                    val matrix = Matrix()
                    matrix.postScale(withFactor, withFactor2)

                    val createBitmap = Bitmap.createBitmap(avatarBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true)
                    // The index sent with each avatar is its position in the list. The 30 passed
                    // along is a library parameter and is sent unchanged.
                    mConnection?.sendContactAvatar(position, createBitmap, 30, object : CRPFileTransListener {
                        override fun onError(error: Int) {

                        }

                        override fun onTransCompleted() {
                            AppLogger.logger.info("sendContacts: onTransCompleted")
                            sendContacts(contacts, position + 1)
                        }

                        override fun onTransProgressChanged(progress: Int) {
                            AppLogger.logger.info("sendContacts: onTransProgressChanged position = $position ,percent = $progress")
                        }

                        override fun onTransProgressStarting() {
                            AppLogger.logger.info("sendContacts: onTransProgressStarting")
                        }

                    })
                }
            }
        }
    }


    /**
     * Nothing is sent while disconnected. The content is "title : text" for most apps, while SMS
     * sends only the title.
     */
    override fun sendNotification(notification: NotificationDate) {
        if (!isConnected()) return
        var content = "${notification.contentTitle} : ${notification.contentText}"
        val messageType: Int
        // The package name picks the watch's message type. Packages not listed fall back to 0x80,
        // and the phone package is sent as 0.
        when (notification.pkg) {
            "com.tencent.mobileqq" -> messageType = 3
            "com.tencent.mm" -> messageType = 2
            "com.whatsapp" -> messageType = 4
            "com.twitter.android" -> messageType = 35
            "com.linkedin.android" -> messageType = 9
            "com.instagram.android" -> messageType = 6
            "jp.naver.line.android" -> messageType = 9
            PackageNames.SMS_PACKAGE -> {
                messageType = 1
                content = notification.contentTitle.toString()
            }
            PackageNames.PHONE_PACKAGE -> messageType = 0
            "com.skype.raider" -> messageType = 7
            "com.facebook.katana" -> messageType = 34
            "org.telegram.messenger.web" -> messageType = 35
            else -> messageType = 0x80 //Other
        }

        // Notifications from the in-call screen are dropped. This check runs after the type
        // lookup, so that lookup has no effect for them.
        if (notification.pkg == "com.android.incallui") {
            AppLogger.logger.info("来电的垃圾消息")
            return
        }
        // The flags and versionCode are fixed values that every message sends to the library.
        val msg = CRPMessageInfo().apply {
            isHs = false
            isSmallScreen = false
            message = content
            type = messageType
            versionCode = 177
        }
        mConnection?.sendMessage(msg)
    }

    override fun resetDevice() {
        mConnection?.reset()
    }

    /**
     * Only logs; nothing is sent to the watch.
     */
    override fun sendMenstruation(menstruation: MenstruationBean) {
        AppLogger.logger.info("月经发送成功 ")
    }

    override fun findDevice() {
        mConnection?.findDevice()
    }

    /**
     * When open, the start time and interval are sent together with a reminder count that fills
     * the rest of the day. For example, start hour 8 with interval 60 gives (16 × 60) / 60 − 1 =
     * 15. When closed, the reminder is switched off.
     */
    override fun saveDrinkWaterReminds(reminds: RemindBean) {
        if (reminds.open) {
            val drinkWaterPeriodInfo = CRPDrinkWaterPeriodInfo()
            var startHour = 0
            reminds.startHour?.let {
                startHour = it.toInt()
                drinkWaterPeriodInfo.startHour = startHour
            }
            reminds.startMinute?.let { drinkWaterPeriodInfo.startMinute = it.toInt() }
            reminds.interval?.let {
                drinkWaterPeriodInfo.period = it.toInt()
                // The count is set only for a positive interval, so a zero or negative interval
                // cannot cause a division by zero.
                if (it.toInt() > 0) drinkWaterPeriodInfo.count = (((24 - startHour) * 60) / it.toInt()) - 1
            }
            mConnection?.enableDrinkWaterReminder(drinkWaterPeriodInfo)
        } else {
            mConnection?.disableDrinkWaterReminder()
        }

    }

    /**
     * Asks the watch for today's and past steps, sleep and heart rate. The replies arrive through
     * the listeners registered on connect. The date argument is not used.
     */
    override fun syncData(date: Date) {
        if (!isUpdatingFirmware) {
            mConnection?.syncStep()
            // This call uses a non-null assertion, so syncData throws if it runs before connect
            // has created a connection.
            mConnection!!.syncPastStep(1.toByte())
            mConnection?.queryStepsCategory(2)
            mConnection?.syncSleep()
            // Past data is requested as a day count passed as a byte: 1 for steps and 4 for sleep.
            mConnection?.syncPastSleep(4.toByte())
            //同步历史心率
            mConnection?.queryTodayHeartRate(1)
            mConnection?.queryLastDynamicRate(CRPHistoryDynamicRateType.FIRST_HEART_RATE)
            mConnection?.queryLastDynamicRate(CRPHistoryDynamicRateType.SECOND_HEART_RATE)
            mConnection?.queryLastDynamicRate(CRPHistoryDynamicRateType.THIRD_HEART_RATE)
            //同步历史运动心率
            mConnection?.queryMovementHeartRate()
        }
        // The refresh event is posted three seconds after every call, even during an upgrade. This
        // gives the watch time to answer before the dial screen refreshes.
        Handler(Looper.getMainLooper()).postDelayed(RefreshRunnable.instance, 3000L)
    }

    override fun updateFirmware(filePath: String) {
        // The flag is set before the upgrade starts, so the connection listener ignores the
        // disconnects and reconnects it causes. onError, onUpgradeAborted and onUpgradeCompleted clear it.
        isUpdatingFirmware = true
        AppLogger.logger.info("updateFirmware  $filePath")
        AppLogger.logger.info("updateFirmware  $firmwareKey")
        // The upgrade uses the firmware file at filePath and firmwareKey. Progress and the result
        // reach the UI only through EventBus messages.
        mConnection?.startFirmwareUpgrade(true, File(filePath), firmwareKey,
            object : CRPBleFirmwareUpgradeListener {
                override fun onError(error: Int, errorMsg: String?) {
                    AppLogger.logger.info("updateFirmware: 魔样升级出错 $error $errorMsg ")
                    isUpdatingFirmware = false
                    // A failed upgrade posts FIRMWARE_UPDATE_END with false, and a completed one
                    // posts it with true, so listeners can tell the two apart. An abort posts
                    // nothing.
                    EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
                }

                override fun onFirmwareDownloadComplete() {
                    AppLogger.logger.info("updateFirmware: onFirmwareDownloadComplete")
                }

                override fun onFirmwareDownloadStarting() {
                    AppLogger.logger.info("updateFirmware: onFirmwareDownloadStarting")
                }

                override fun onUpgradeAborted() {
                    AppLogger.logger.info("updateFirmware: onUpgradeAborted")
                    isUpdatingFirmware = false
                }

                override fun onUpgradeCompleted() {
                    AppLogger.logger.info("updateFirmware: onUpgradeCompleted")
                    EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", true))
                    isUpdatingFirmware = false
                }

                override fun onUpgradeProgressChanged(percent: Int, avgSpeed: Float) {
                    AppLogger.logger.info("updateFirmware: onUpgradeProgressChanged $percent $avgSpeed:")
                    // Progress is posted with 100 added to the percent reported by the library.
                    EventBus.getDefault().post(
                        MessageEvent(
                            "FIRMWARE_UPDATE_PROGRESS",
                            percent + 100
                        )
                    )
                }

                override fun onUpgradeProgressStarting() {
                    AppLogger.logger.info("updateFirmware: onUpgradeProgressStarting")
                }
            })
    }

    /**
     * The state code is what decides the answer. The device's own isConnected value is only
     * logged.
     */
    override fun isConnected(): Boolean {
        if (mBleDevice != null) {
            AppLogger.logger.debug("CRPManager", "isConnected: ${mBleDevice?.isConnected}")
            AppLogger.logger.debug("CRPManager", "mConnectionState: $mConnectionState")
            return mConnectionState == 2
        }
        return false
    }

    override fun hangUpCall() {
        mConnection?.sendCall0ffHook()
    }

    /**
     * Only enable reaches the watch.
     */
    override fun setQuickView(option: Boolean, enable: Boolean) {
        mConnection?.sendQuickView(enable)
    }

    /**
     * Sends every stored reminder selected by RemindQueryAll as an alarm. The id is the reminder's
     * position in that result, so reordering the stored rows changes which alarm each one
     * replaces.
     */
    override fun saveAlarmReminds(reminds: List<RemindBean>) {
        super.saveAlarmReminds(reminds)
        val query = RemindBean().query(RemindQueryAll)
        for (remindBean in query) {
            val clockInfo = CRPAlarmClockInfo()
            clockInfo.isEnable = remindBean.open
            clockInfo.id = query.indexOf(remindBean)
            remindBean.startHour?.let { clockInfo.hour = it.toInt() }
            remindBean.startMinute?.let { clockInfo.minute = it.toInt() }
            // The repeat string is read one character at a time, and a "1" at position i sets bit
            // 2^i. Its last character is never read, and positions past 6 add nothing. For
            // example, "1010100" sets bits 1, 4 and 16, giving 21.
            remindBean.repeat?.let { repeat ->
                //每一位对应一个星期位
                var repeatMode = 0
                for (i in 0 until repeat.length - 1) {
                    var repeatBit = when (repeat.substring(i, i + 1)) {
                        "1" -> when (i) {
                            0 -> 1
                            1 -> 2
                            2 -> 4
                            3 -> 8
                            4 -> 16
                            5 -> 32
                            6 -> 64
                            else -> 0
                        }
                        else -> 0
                    }
                    repeatMode = repeatMode.or(repeatBit)
                }
                clockInfo.repeatMode = repeatMode
            }
            // The alarm is stamped with the current date for every reminder sent.
            clockInfo.date = Date()
            mConnection?.sendAlarmClock(clockInfo)
        }
    }

    /**
     * The unit sent is the stored CURR_UNIT preference, default 0, narrowed to a byte.
     */
    override fun setMetricUnit(metric: Boolean) {
        val unit = PreferenceStore.getInt("CURR_UNIT", 0)
        AppLogger.logger.info("unit = $unit")
        mConnection?.sendMetricSystem(unit.toByte())
    }

    override fun unregisterListener() {
        AppLogger.logger.debug("CRPManager", "unregisterListener")
    }

    /**
     * Works out the whole-year age from the birthday and sends it with weight, height and gender.
     * Without a birthday the age is 0, and a missing gender defaults to 1.
     */
    override fun setUserInfo(userinfo: UserInfo) {
        var userAge = 0
        val birthday = userinfo.birthday
        if (birthday != null) {
            val instance = Calendar.getInstance()
            if (instance.before(birthday)) {
                throw IllegalArgumentException("The birthDay is before Now.It's unbelievable!")
            }
            //获取年、月、日
            val yearNow = instance.get(Calendar.YEAR)
            val monthNow = instance.get(Calendar.MONTH)
            val dayOfMonthNow = instance.get(Calendar.DATE)
            //获取生日的年、月、日
            instance.time = birthday
            val yearBirth = instance.get(Calendar.YEAR)
            val monthBirth = instance.get(Calendar.MONTH)
            val dayOfMonthBirth = instance.get(Calendar.DATE)
            userAge = yearNow - yearBirth
            // One year is taken off when this year's birthday is still ahead. For example, born 15
            // March 2000 and checked on 10 March 2024: 24 − 1 = 23. Calendar months start at zero
            // on both sides, so the comparison still works.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        userAge -= 1
                    }
                } else {
                    userAge -= 1
                }
            }
            // A birthday in the future gives age 0.
            userAge = userAge.coerceAtLeast(0)
        }
        val gender = userinfo.gender ?: 1
        //设置用户信息
        mConnection?.sendUserInfo(
            CRPUserInfo(
                userinfo.weight.toInt(),
                userinfo.height.toInt(),
                gender.toInt(),
                userAge
            )
        )
    }

    override fun onDestroy() {

    }

    /**
     * Sends the stored temperature unit, then requests a new weather sync from the user's saved
     * coordinates, so the temperatures shown follow the new unit.
     */
    override fun setTempUnit(metric: Boolean) {
        val unit = PreferenceStore.getInt("CURR_UNIT_TEMP", 0)
        mConnection?.sendTempUnit(unit.toByte())
        val location = DeviceManager.current().userInfo()
        WeatherSync.syncWeather(location.latitude, location.longitude, null)
    }

    override fun queryLanguage() {
        mConnection?.queryDeviceLanguage(DeviceLanguageCallback(this))
    }

    override fun refresh() {

    }

    /**
     * Sends today's weather and an eight-day forecast. The forecast starts with today, built from
     * the current state and the min and max, followed by the non-null forecast entries.
     */
    override fun sendWeather(cityName: String?, currentTemp: Double, maxTemp: Double, minTemp: Double, currentState: Int, forecasList: List<LocalWeatherBean?>) {
        AppLogger.logger.info("魔样发送天气 cityName $cityName temp $currentTemp maxTemp $maxTemp minTemp $minTemp code $currentState 预报 $forecasList")
        //非摄氏度时转换为华氏度
        var temperatureInt = currentTemp.toFloat()
        // Any stored unit other than 0 means Fahrenheit, so each temperature goes through F = 32 +
        // 1.8 × C. For example, 20 °C becomes 68, and the Int conversion drops any fraction.
        if (PreferenceStore.getInt("CURR_UNIT_TEMP", 0) != 0){
            temperatureInt = 32 + (temperatureInt * 1.8f)
        }
        var maxTemperatureInt = maxTemp.toFloat()
        if (PreferenceStore.getInt("CURR_UNIT_TEMP", 0) != 0){
            maxTemperatureInt = 32 + (maxTemperatureInt * 1.8f)
        }
        var minTemperatureInt = minTemp.toFloat()
        if (PreferenceStore.getInt("CURR_UNIT_TEMP", 0) != 0){
            minTemperatureInt = 32 + (minTemperatureInt * 1.8f)
        }
        // Only the current temperature and the weather type are filled in. The two empty strings
        // and the 0 are sent as placeholders.
        val todayWeatherInfo = CRPTodayWeatherInfo(cityName, "", "", 0, temperatureInt.toInt(), toWeatherType(currentState))
        mConnection?.sendTodayWeather(todayWeatherInfo)
        val infoList = arrayListOf<CRPFutureWeatherInfo.FutureBean>()

        infoList.add(CRPFutureWeatherInfo.FutureBean(toWeatherType(currentState), minTemperatureInt.toInt(), maxTemperatureInt.toInt()))
        for (localWeatherBean in forecasList) {
            if (localWeatherBean == null) continue
            var forecastTempHigh = localWeatherBean.maxTemp.toFloat()
            if (PreferenceStore.getInt("CURR_UNIT_TEMP", 0) != 0){
                forecastTempHigh = 32 + (forecastTempHigh * 1.8f)
            }
            var forecastTempLow = localWeatherBean.minTemp.toFloat()
            if (PreferenceStore.getInt("CURR_UNIT_TEMP", 0) != 0){
                forecastTempLow = 32 + (forecastTempLow * 1.8f)
            }
            val futureBean = CRPFutureWeatherInfo.FutureBean(toWeatherType(localWeatherBean.weatherCode), forecastTempLow.toInt(), forecastTempHigh.toInt())
            infoList.add(futureBean)
        }
        if (infoList.size <= 0) return
        var futureWeatherInfo: List<CRPFutureWeatherInfo.FutureBean>
        // The watch takes exactly eight entries, so longer lists are cut to the first eight.
        // futureWeatherInfo points to the same list as infoList, so the zero entries padded in
        // below are sent as well. With three entries, five entries of (0, 0, 0) are added.
        if (infoList.size > 8) {
            futureWeatherInfo = infoList.subList(0, 8)
        } else {
            futureWeatherInfo = infoList
            if (infoList.size < 8) {
                for (i in 1..8 - infoList.size) {
                    infoList.add(CRPFutureWeatherInfo.FutureBean(0, 0, 0))
                }
            }
        }
        mConnection?.sendFutureWeather(CRPFutureWeatherInfo(futureWeatherInfo))
        for (futureBean in futureWeatherInfo) {
            futureBean.highTemperature
            PreferenceStore.getInt("CURR_UNIT_TEMP", 0)
            futureBean.lowTemperature
            PreferenceStore.getInt("CURR_UNIT_TEMP", 0)

            // Logs each forecast entry as it was sent, with the temperatures already converted.
            AppLogger.logger.info("${futureWeatherInfo.size} --- FutureWeather send ${futureBean.weatherId} ${futureBean.highTemperature} ${futureBean.lowTemperature}")
        }
    }

    /**
     * OTA and firmware update share one path, so both set isUpdatingFirmware.
     */
    override fun startOta(filePath: String) {
        updateFirmware(filePath)
    }

    override fun setCameraMode(enter: Boolean) {
        if (enter) {
            mConnection?.enterCameraView()
        } else {
            mConnection?.exitCameraView()
        }
    }

    /**
     * The byte sent is the inverse of the flag: false sends 1 and true sends 0.
     */
    override fun setTimeSystem(value: Boolean) {
        mConnection?.sendTimeSystem(
            if (value.not()) {
                1.toByte()
            } else {
                0.toByte()
            }
        )
    }

    override fun queryBattery() {
        mConnection?.queryDeviceBattery()
    }

    override fun saveSedentaryReminds(reminds: RemindBean) {
        AppLogger.logger.info("CRP saveSedentaryRemidns $reminds")
        // Only the on/off state reaches the watch. The reminder's times are not sent.
        mConnection?.sendSedentaryReminder(reminds.open)
    }

    /**
     * Disconnecting the device triggers state 0 in the connection listener, which reports the
     * failure and closes the connection.
     */
    override fun disconnect() {
        mBleDevice?.disconnect()
    }

    /**
     * The device is looked up by the MAC address from the scan through the shared client. A device
     * the client does not return leaves the earlier device and connection in place.
     */
    override fun connect(bluetoothLeDevice: BluetoothDeviceInfo) {
        val scanResult: RxBleDevice = bluetoothLeDevice.scanResult.bleDevice
        val macAddress = scanResult.macAddress
        mBleDevice = clientHolder.value.getBleDevice(macAddress)
        if (mBleDevice != null) {
            mConnection = mBleDevice!!.connect()
            // The state listener is attached right after connect() returns. The setup in the
            // connected case depends on this listener receiving state 2.
            mConnection?.setConnectionStateListener(mConnectionStateListener)
        }
    }

    override fun updateReminds(reminds: RemindBean) {
    }

    override fun applyReminds(reminds: RemindBean) {
    }

    class StepListener : CRPStepChangeListener {
        /**
         * Stores today's total, then works out how many steps belong to the current hour. It sums
         * today's stored hourly rows for the other hours and subtracts that sum from the watch's
         * day total.
         */
        override fun onStepChange(cRPStepInfo: CRPStepInfo) {
            EventBus.getDefault().post(MessageEvent("update_notifi"))
            //记录当天的数据
            //同步计步数据
            val date = Date()
            //计步数据记录
            AlarmStore.store.saveStep(date,
                cRPStepInfo.steps,
                cRPStepInfo.distance / 1000f,
                cRPStepInfo.calories)
            // The address, date and hour select this watch's hourly rows for today, so another
            // device's data does not mix in.
            val address = DeviceManager.current().deviceInfo().bleAddress
            val year = DateFormatter.year(date)
            val month = DateFormatter.month(date)
            val day = DateFormatter.day(date)
            val hour = DateFormatter.hour(date)
            val stepList = StepBean().query(
                StepDayQuery(address, year, month, day)
            )
            var currStep = 0
            var sum = 0
            stepList.forEach {
                if (hour == it.hour) {
                    currStep = it.step
                } else {
                    sum += it.step
                }
            }
            //删除当前小时的数据
            if (currStep != 0) {
                StepBean().delete(
                    StepHourQuery(address, year, month, day, hour)
                )
            }
            // Only the remainder is stored as this hour's steps. For example, a day total of 5000
            // with 4200 in earlier hours gives 800. A result of zero or less stores nothing.
            val sub = cRPStepInfo.steps - sum
            if (sub > 0) {
                AlarmStore.store.saveStepIncrement(date,
                    sub,
                    cRPStepInfo.distance / 1000f,
                    cRPStepInfo.calories)
            }
        }

        /**
         * Matches today's hourly rows for one address that are flagged isHistory. The step sums
         * are built only from these rows.
         */
        class StepDayQuery(
            private val macAddress: String?,
            private val year: Int,
            private val month: Int,
            private val day: Int
        ) : (RealmQuery<*>) -> Unit {
            override fun invoke(q: RealmQuery<*>) {
                q.equalTo("macAddress", macAddress)
                q.equalTo("year", year)
                q.equalTo("month", month)
                q.equalTo("day", day)
                q.equalTo("isHistory", true)
            }
        }


        /**
         * Past-day steps are only logged, not stored.
         */
        override fun onPastStepChange(day: Int, cRPStepInfo: CRPStepInfo) {
            AppLogger.logger.info("onPastStepChange $day ${cRPStepInfo.time}")
        }


        /**
         * Narrows StepDayQuery to a single hour. It is used to remove the current hour's row
         * before a fresh increment is saved.
         */
        class StepHourQuery(
            private val macAddress: String?,
            private val year: Int,
            private val month: Int,
            private val day: Int,
            private val hour: Int
        ) : (RealmQuery<*>) -> Unit {
            override fun invoke(q: RealmQuery<*>) {
                q.equalTo("macAddress", macAddress)
                q.equalTo("year", year)
                q.equalTo("month", month)
                q.equalTo("day", day)
                q.equalTo("hour", hour)
                q.equalTo("isHistory", true)
            }

        }
    }

    class SleepListener : CRPSleepChangeListener {
        /**
         * Each sleep segment is saved against today's date at a time of day built from its
         * minutes. Only the last segment uses its end time, and all the others use their start
         * time. The day totals follow.
         */
        override fun onSleepChange(sleepInfo: CRPSleepInfo) {
            val date = DateUtils.dayStart(Date())
            //存储睡眠数据
            sleepInfo.details?.forEach { mCRPSleepDetailBean ->
                val state = mCRPSleepDetailBean.type
                // Stage codes 0, 1 and 2 are kept as they are, and any other code is stored as 1.
                val type: Int = when (state) {
                    0 -> 0
                    1 -> 1
                    2 -> 2
                    else -> 1
                }
                val format = DateUtils.format(date, "yyyy-MM-dd")
                //最后一段用结束时间，其余用开始时间
                AppLogger.logger.info("归类 ${sleepInfo.details.indexOf(mCRPSleepDetailBean)}  ${sleepInfo.details.size - 1}")
                // The position of a segment is found with indexOf on each pass, and the last one
                // is the one at size − 1.
                if (sleepInfo.details.indexOf(mCRPSleepDetailBean) == sleepInfo.details.size - 1) {
                    val time = DateUtils.getTimeStr(mCRPSleepDetailBean.endTime)
                    val start = DateUtils.parse("$format $time", "yyyy-MM-dd HH:mm")
                    if (start != null) {
                        AlarmStore.store.saveSleepDetail(start, type, mCRPSleepDetailBean.totalTime)
                        AppLogger.logger.info("魔样睡眠细节 last ${mCRPSleepDetailBean.endTime} $time  $start  $type  ${mCRPSleepDetailBean.totalTime} ${mCRPSleepDetailBean.type}")
                    }
                } else {
                    val time = DateUtils.getTimeStr(mCRPSleepDetailBean.startTime)
                    val start = DateUtils.parse("$format $time", "yyyy-MM-dd HH:mm")
                    if (start != null) {
                        AlarmStore.store.saveSleepDetail(start, type, mCRPSleepDetailBean.totalTime)
                        AppLogger.logger.info("魔样睡眠细节  ${mCRPSleepDetailBean.endTime} $time  $start  $type  ${mCRPSleepDetailBean.totalTime} ${mCRPSleepDetailBean.type}")
                    }
                }
            }
            //存储睡眠总时长
            AlarmStore.store.saveSleepSummary(date, sleepInfo.lightTime, sleepInfo.restfulTime, sleepInfo.awakeTime)
            AppLogger.logger.info("mSleepChangeListener: lightTime ${sleepInfo.lightTime}")
            AppLogger.logger.info("mSleepChangeListener: restfulTime ${sleepInfo.restfulTime}")
            AppLogger.logger.info("mSleepChangeListener: awakeTime ${sleepInfo.awakeTime}")
        }

        /**
         * Past-night sleep is only logged.
         */
        override fun onPastSleepChange(day: Int, sleepInfo: CRPSleepInfo) {
            AppLogger.logger.info("onPastSleepChange  $day  $sleepInfo")
        }


    }

    class BloodPressureListener : CRPBloodPressureChangeListener {
        /**
         * A reading is saved only when both values lie in 1..254. A pair with either value out of
         * range is dropped.
         */
        override fun onBloodPressureChange(maxBloodPressure: Int, minBloodPressure: Int) {
            if (maxBloodPressure in 1..254 && minBloodPressure in 1..254) {
                AlarmStore.store.saveBloodPressure(maxBloodPressure, minBloodPressure)
            }
        }

        /**
         * Continuous and history blood-pressure data are only logged.
         */
        override fun onContinueBloodPressure(bloodInfo: CRPBloodPressureInfo?) {
            AppLogger.logger.info("onContinueBloodPressure $bloodInfo")
        }

        override fun onContinueState(boolean: Boolean) {
            AppLogger.logger.info("CRPBloodPressureChangeListener onContinueState $boolean")
        }

        override fun onHistoryBloodPressure(list: List<CRPHistoryBloodPressureInfo>) {
            AppLogger.logger.info("onHistoryBloodPressure ${list.size}")
        }
    }

    class BloodOxygenListener : CRPBloodOxygenChangeListener {
        /**
         * Timed readings and single readings go through the same 1..254 check and the same store.
         */
        override fun onTimingMeasure(bloodOxygen: Int) {
            AppLogger.logger.info("onTimingMeasure $bloodOxygen")
            if (bloodOxygen !in 1..254) return
            AlarmStore.store.saveBloodOxygen(bloodOxygen)
        }

        override fun onContinueBloodOxygen(bloodOxyInfo: CRPBloodOxygenInfo?) {
            AppLogger.logger.info("onContinueBloodOxygen $bloodOxyInfo")
        }

        override fun onContinueState(boolean: Boolean) {
            AppLogger.logger.info("CRPBloodOxygenChangeListener onContinueState $boolean")
        }

        override fun onBloodOxygen(bloodOxygen: Int) {
            if (bloodOxygen !in 1..254) return
            AlarmStore.store.saveBloodOxygen(bloodOxygen)
        }

        override fun onHistoryBloodOxygen(list: List<CRPHistoryBloodOxygenInfo>) {
            AppLogger.logger.info("onHistoryBloodOxygen ${list.size}")

        }

    }

    /**
     * Every ECG callback is empty, so ECG data from the watch is ignored.
     */
    class EcgListener : CRPBleECGChangeListener {
        override fun onCancel() {

        }

        override fun onECGChange(ecg: IntArray) {
        }

        override fun onMeasureComplete() {
        }

        override fun onFail() {
        }

        override fun onTransCpmplete(date: Date) {

        }

    }

    class BatteryListener : CRPDeviceBatteryListener {
        /**
         * Writes the new level into the current device's record and saves it, then posts a sticky
         * event so screens that open later still see the update.
         */
        override fun onDeviceBattery(battery: Int) {
            DeviceManager.current().deviceInfo().let {
                it.battery = battery
                it.createOrUpdate()
                EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
            }
        }

        override fun onSubscribe(boolean: Boolean) {
            AppLogger.logger.info("CRP onSubscribe $boolean")
        }
    }

    class StepsCategoryListener : CRPStepsCategoryChangeListener {
        /**
         * Only logs; no steps-category data is stored.
         */
        override fun onStepsCategoryChange(stepsCategoryInfo: CRPStepsCategoryInfo) {
            AppLogger.logger.info("魔样历史计步 ${stepsCategoryInfo.dateType}  ${stepsCategoryInfo.timeInterval} ${stepsCategoryInfo.stepsList}")
        }
        companion object {
            val instance = StepsCategoryListener()
        }

    }

    class FindPhoneListener : CRPFindPhoneListener {
        /**
         * Starts the phone's ring and vibration when the watch asks for the phone, and stops them
         * when it reports that the search is over. Both use the same PhoneRingPlayer instance.
         */
        override fun onFindPhone() {
            val context = OSportApplciation.getContext()
            val instanceOrCreate = PhoneRingPlayer.instanceOrCreate(context)
            instanceOrCreate?.startRingAndVib()
        }

        override fun onFindPhoneComplete() {
            val context = OSportApplciation.getContext()
            val instanceOrCreate = PhoneRingPlayer.instanceOrCreate(context)
            instanceOrCreate?.stopRingAndVib()
        }

    }

    class WeatherListener : CRPWeatherChangeListener {
        override fun onTempUnitChange(unit: Int) {
            AppLogger.logger.info("天气单位切换 $unit")
        }

        /**
         * When the watch asks for weather, a new sync is requested from the user's saved latitude
         * and longitude.
         */
        override fun onUpdateWeather() {
            val userInfo = DeviceManager.current().userInfo()
            WeatherSync.syncWeather(userInfo.latitude, userInfo.longitude, null)
        }

    }

    companion object {
        /**
         * A synchronized lazy creates one manager for the whole process on first access.
         */
        val instanceHolder: kotlin.Lazy<CRPManager> = lazy (LazyThreadSafetyMode.SYNCHRONIZED) { CRPManager() }
        /**
         * A single library client, created from the application context, is shared by every
         * connect call.
         */
        val clientHolder: kotlin.Lazy<CRPBleClient> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CRPBleClient.create(OSportApplciation.getContext()) }

    }

    /**
     * Posts the sticky dial refresh event. syncData schedules the single shared instance three
     * seconds after each sync.
     */
    class RefreshRunnable : Runnable {
        override fun run() {
            EventBus.getDefault().postSticky(MessageEvent("dial_main_fragment_refresh"))
        }

        companion object {
            val instance = RefreshRunnable()
        }
    }
}
