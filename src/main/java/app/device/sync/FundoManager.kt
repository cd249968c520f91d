package app.device.sync

import app.band.BandController
import app.event.MessageEvent
import app.ringer.PhoneRingPlayer
import app.util.AppLogger
import app.util.MediaKeyController
import app.util.PreferenceStore
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.kct.bluetooth.KCTBluetoothManager
import com.kct.bluetooth.bean.CustomClockDialItem
import com.kct.bluetooth.callback.IConnectStateCallback
import com.kct.bluetooth.callback.IReceiveCallback
import com.kct.bluetooth.conn.ClockDialPushController
import com.kct.command.CommandBuilder
import com.kct.command.CommandParser
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * BandController for the KCT ("Fundo") watches, driven through KCTBluetoothManager. Commands go
 * out as KCT frames built by CommandBuilder; the watch's answers come back through the receive
 * callback, decoded by CommandParser, and are saved through AlarmStore. Only one instance exists,
 * reached through instanceHolder.
 */
class FundoManager private constructor() : BandController {

    private val bluetooth: KCTBluetoothManager
        get() = KCTBluetoothManager.getInstance()
    private val commands = CommandBuilder()

    /** Set by a successful link; a drop after it asks for a reconnect, a failed attempt does not. */
    private var wasConnected = false
    private var handDisconnect = false

    /**
     * While a firmware image is pushed, link changes are not reported and no sync runs; the push's
     * own end (or error) reports.
     */
    var isUpdatingFirmware = false
        private set
    /** A firmware file to flash once the link reconnectDfu asked for is up. */
    private var pendingFirmware: String? = null
    private var firmwareStarted = false

    /** Parts of each records answer, gathered until the last part arrives. */
    private val pendingRecords = HashMap<Byte, MutableList<Map<String, Any?>>>()
    /** The heart rates of this sync, which give each sport session its max and min. */
    private val syncedHeartRates = ArrayList<Pair<Long, Int>>()

    private val connectStateCallback = IConnectStateCallback { address, state ->
        onConnectState(address, state)
    }
    private val receiveCallback = IReceiveCallback { main, sub, value ->
        onReceive(main, sub, value)
    }

    override fun registerListener() {
        bluetooth.registerConnectStateCallback(connectStateCallback)
        bluetooth.registerReceiveCallback(receiveCallback)
    }

    override fun unregisterListener() {
        bluetooth.unregisterConnectStateCallback(connectStateCallback)
        bluetooth.unregisterReceiveCallback(receiveCallback)
    }

    override fun connect(bluetoothLeDevice: BluetoothDeviceInfo) {
        val address = bluetoothLeDevice.scanResult.bleDevice.macAddress
        AppLogger.logger.info("FundoManager connect $address")
        // attach() registers too; connecting without it still hears the link.
        registerListener()
        handDisconnect = false
        bluetooth.connect(address)
    }

    override fun isConnected(): Boolean = bluetooth.isConnected

    override fun disconnect() {
        handDisconnect = true
        bluetooth.disconnect()
    }

    override fun onDestroy() {
        unregisterListener()
        pendingRecords.clear()
        pendingFirmware = null
        handDisconnect = true
        bluetooth.disconnect()
    }

    override fun clearQueue() {
        pendingRecords.clear()
    }

    private fun onConnectState(address: String?, state: Int) {
        when (state) {
            KCTBluetoothManager.STATE_CONNECTING -> AppLogger.logger.verbose("KCT connecting $address")
            KCTBluetoothManager.STATE_CONNECTED -> {
                AppLogger.logger.verbose("KCT connected $address")
                wasConnected = true
                val firmware = pendingFirmware
                if (firmware != null) {
                    pendingFirmware = null
                    updateFirmware(firmware)
                    return
                }
                if (isUpdatingFirmware) return
                BleDeviceManager.getInstance().handleConnectState("CONNECTION_SUCCESS")
                sendTime()
                setTimeFormat(PreferenceStore.getBoolean("IS_12HOURFORMAT", false))
                sendUserInfo(DeviceManager.getInstance().userInfo)
                bluetooth.sendCommand(commands.query(CommandBuilder.QUERY_VERSION))
                requestBattery()
                // The answers arrive after the settings above, in the order asked.
                syncData(Date())
            }
            KCTBluetoothManager.STATE_DISCONNECTED -> {
                AppLogger.logger.verbose("KCT disconnected $address")
                val lost = wasConnected
                wasConnected = false
                pendingRecords.clear()
                if (pendingFirmware != null) {
                    // The watch to flash did not answer.
                    pendingFirmware = null
                    EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
                }
                if (isUpdatingFirmware) {
                    AppLogger.logger.info("KCT link dropped during the firmware push")
                    return
                }
                BleDeviceManager.getInstance().handleConnectState(
                    if (lost && !handDisconnect) "CONNECTION_FAILED_RECONNECT" else "CONNECTION_FAILED"
                )
            }
        }
    }

    // Settings and commands

    private fun sendTime() {
        val now = System.currentTimeMillis()
        bluetooth.sendCommand(commands.setTime(now, TimeZone.getDefault().getOffset(now) / 60_000))
    }

    override fun setTimeFormat(is12: Boolean) {
        AppLogger.logger.info("KCT hour format 12h=$is12")
        bluetooth.sendCommand(commands.setHourFormat(is12))
    }

    override fun sendUserInfo(userinfo: UserInfo) {
        var age = 0
        userinfo.birthday?.let { birthday ->
            val now = Calendar.getInstance()
            val birth = Calendar.getInstance().apply { time = birthday }
            age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
            // One less until this year's birthday.
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) ||
                (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) &&
                    now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))
            ) age -= 1
        }
        bluetooth.sendCommand(
            commands.setUserInfo(
                userinfo.gender ?: 1, age.coerceIn(0, 255), userinfo.height.toInt(), userinfo.weight,
                userinfo.stepGoal
            )
        )
    }

    override fun requestBattery() {
        bluetooth.sendCommand(commands.query(CommandBuilder.QUERY_BATTERY))
    }

    override fun findDevice() {
        bluetooth.sendCommand(commands.findDevice())
    }

    override fun resetDevice() {
        bluetooth.sendCommand(commands.reset())
    }

    override fun sendNotification(notification: NotificationDate) {
        if (!isConnected()) return
        bluetooth.sendCommand(
            commands.notification(
                notification.pkg ?: "", notification.contentTitle ?: "", notification.contentText ?: ""
            )
        )
    }

    /**
     * The alarm list is kept in the store and becomes the watch's whole alarm list. Each repeat
     * character "1" sets the bit of its day, the first character bit 0.
     */
    override fun setReminds(reminds: List<RemindBean>) {
        super.setReminds(reminds)
        val alarms = reminds.map { remind ->
            var repeat = 0
            remind.repeat?.take(7)?.forEachIndexed { day, c -> if (c == '1') repeat = repeat or (1 shl day) }
            CommandBuilder.Alarm(remind.open, remind.startHour, remind.startMinute, repeat)
        }
        AppLogger.logger.info("KCT alarms $alarms")
        bluetooth.sendCommand(commands.setAlarms(alarms))
    }

    // Sync

    /**
     * Asks for every kind of record the watch keeps. Steps, sleep and heart rate are asked again
     * from the start of the day of the last one saved (or of [date], if earlier), since the store
     * replaces them and a day's totals need the whole day; the others, which the store adds, from
     * just after the last one saved. A watch never synced gives everything it holds.
     */
    override fun syncData(date: Date) {
        if (!isConnected() || isUpdatingFirmware) return
        AppLogger.logger.info("KCT sync $date")
        pendingRecords.clear()
        syncedHeartRates.clear()
        val mac = DeviceManager.getInstance().currentMac
        for (kind in RECORD_KINDS) {
            val last = PreferenceStore.getLong(lastKey(mac, kind), -1L)
            val since = when (kind) {
                CommandBuilder.QUERY_STEPS, CommandBuilder.QUERY_HEART_RATE ->
                    if (last < 0) 0L else minOf(dayStart(last), dayStart(date.time))
                // A night counts to the day it ends; it starts up to six hours before midnight.
                CommandBuilder.QUERY_SLEEP ->
                    if (last < 0) 0L else minOf(dayStart(last), dayStart(date.time)) - SLEEP_DAY_OFFSET
                else -> if (last < 0) 0L else last + 1000L
            }
            bluetooth.sendCommand(commands.queryRecords(kind, since))
        }
    }

    private fun onReceive(main: Byte, sub: Byte, value: Any?) {
        when (main) {
            QUERY_ANSWER -> when (sub) {
                CommandBuilder.QUERY_BATTERY -> saveBattery(value as Int)
                CommandBuilder.QUERY_VERSION -> saveVersion(value as String)
                CommandBuilder.QUERY_DIAL_STORE -> {
                    @Suppress("UNCHECKED_CAST")
                    val dials = value as List<CustomClockDialItem>
                    AppLogger.logger.info("KCT dial store ${dials.size}")
                    EventBus.getDefault().post(MessageEvent("DIAL_KCT_LIST", dials))
                }
                else -> (value as? CommandParser.Records)?.let { onRecords(it) }
            }
            CommandBuilder.WATCH_EVENT -> onWatchEvent(sub, value)
        }
    }

    private fun onRecords(part: CommandParser.Records) {
        val records = pendingRecords.getOrPut(part.kind) { ArrayList() }
        records.addAll(part)
        if (!part.last) return
        pendingRecords.remove(part.kind)
        AppLogger.logger.info("KCT records ${part.kind} ${records.size}")
        if (records.isEmpty()) return
        when (part.kind) {
            CommandBuilder.QUERY_STEPS -> saveSteps(records)
            CommandBuilder.QUERY_SLEEP -> saveSleep(records)
            CommandBuilder.QUERY_HEART_RATE -> {
                records.forEach {
                    val date = it["date"] as Date
                    val heart = it["heart"] as Int
                    if (heart !in 1..254) return@forEach
                    syncedHeartRates += date.time to heart
                    AlarmStore.saveHeartRate(heart, date)
                }
                EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_HR"))
            }
            CommandBuilder.QUERY_BLOOD_PRESSURE -> {
                records.forEach {
                    // The store keeps a blood pressure as a reading of now.
                    AlarmStore.saveBloodPressure(it["systolic"] as Int, it["diastolic"] as Int)
                }
                EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_BP"))
            }
            CommandBuilder.QUERY_BLOOD_OXYGEN -> {
                records.forEach {
                    val oxygen = it["oxygen"] as Int
                    if (oxygen in 1..100) AlarmStore.saveBloodOxygen(oxygen, it["date"] as Date)
                }
                EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_BO"))
            }
            CommandBuilder.QUERY_TEMPERATURE -> {
                records.forEach { AlarmStore.saveTemperature(it["temperature"] as Float, it["date"] as Date) }
                EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_TEMP"))
            }
            CommandBuilder.QUERY_SPORT -> records.forEach { saveSport(it) }
        }
        val newest = records.maxOf { (it["date"] as Date).time }
        PreferenceStore.put(lastKey(DeviceManager.getInstance().currentMac, part.kind), newest)
    }

    /** Each hour as the watch counted it, then each day's total. Distances are saved in km. */
    private fun saveSteps(records: List<Map<String, Any?>>) {
        val days = LinkedHashMap<Long, IntArray>()
        records.forEach {
            val date = it["date"] as Date
            val steps = it["steps"] as Int
            val distance = it["distance"] as Int
            val calories = it["calories"] as Int
            AlarmStore.saveStepData(date, steps, distance / 1000f, calories.toFloat())
            val day = days.getOrPut(dayStart(date.time)) { IntArray(3) }
            day[0] += steps
            day[1] += distance
            day[2] += calories
        }
        days.forEach { (day, total) -> AlarmStore.saveStep(Date(day), total[0], total[1] / 1000f, total[2]) }
        EventBus.getDefault().post(MessageEvent("update_notifi"))
    }

    /** Each segment (0 deep, 1 light, 2 awake), then each night's totals on the day it ends. */
    private fun saveSleep(records: List<Map<String, Any?>>) {
        val nights = LinkedHashMap<Long, IntArray>()
        records.forEach {
            val start = it["date"] as Date
            val minutes = it["minutes"] as Int
            val state = (it["state"] as Int).takeIf { s -> s in 0..2 } ?: 1
            AlarmStore.saveSleepItem(start, state, minutes)
            nights.getOrPut(dayStart(start.time + SLEEP_DAY_OFFSET)) { IntArray(3) }[state] += minutes
        }
        nights.forEach { (night, total) -> AlarmStore.saveSleepData(Date(night), total[1], total[0], total[2]) }
    }

    /**
     * A session as the watch recorded it; its max and min heart rate come from the heart rates of
     * this sync taken during it, or are its mean when there are none. Pace is seconds per km.
     */
    private fun saveSport(record: Map<String, Any?>) {
        val date = record["date"] as Date
        val seconds = record["seconds"] as Int
        val distance = record["distance"] as Int
        val mean = record["heart"] as Int
        val end = date.time + seconds * 1000L
        val during = syncedHeartRates.filter { it.first in date.time..end }.map { it.second }
        val pace = if (distance > 0) (seconds * 1000L / distance).toInt() else 0
        AlarmStore.saveSportData(
            date, record["type"] as Int, seconds, record["steps"] as Int, distance / 1000f, record["calories"] as Int,
            during.maxOrNull() ?: mean, during.minOrNull() ?: mean, mean, null, null, null, null, null,
            if (pace > 10000) 0 else pace, during.joinToString("") { "$it:" }, null, null, null, 2, null, null,
            null, null
        )
    }

    private fun saveBattery(battery: Int) {
        val holder = DeviceManager.getInstance()
        val info = holder.deviceInfo
        info.battery = battery
        holder.saveDeviceInfo(info)
        // Sticky, so pages opened later still read the latest battery.
        EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
    }

    private fun saveVersion(version: String) {
        val holder = DeviceManager.getInstance()
        val info = holder.deviceInfo
        info.version = version
        holder.saveDeviceInfo(info)
    }

    // What the wearer starts on the watch

    private fun onWatchEvent(sub: Byte, value: Any?) {
        AppLogger.logger.info("KCT watch event $sub $value")
        when (sub) {
            CommandBuilder.EVENT_FIND_PHONE -> {
                val context = OSportApplciation.getContext()
                // instanceOrCreate can return null, and then nothing rings or stops.
                val player = PhoneRingPlayer.instanceOrCreate(context)
                if (value == true) {
                    // The ring tone is set up by BleService; without it the player cannot start.
                    if (player?.assetFile != null) player.startRingAndVib()
                    else AppLogger.logger.warn("KCT find phone: no ring tone set")
                } else {
                    player?.stopRingAndVib()
                }
            }
            CommandBuilder.EVENT_MUSIC -> when (value as Int) {
                CommandBuilder.MUSIC_PLAY_PAUSE -> MediaKeyController.instance.playPause()
                CommandBuilder.MUSIC_NEXT -> MediaKeyController.instance.skipNext()
                CommandBuilder.MUSIC_PREVIOUS -> MediaKeyController.instance.skipPrevious()
            }
            CommandBuilder.EVENT_VOLUME -> {
                val steps = value as Int
                if (steps > 0) MediaKeyController.instance.volumeUp()
                else if (steps < 0) MediaKeyController.instance.volumeDown()
            }
            CommandBuilder.EVENT_TAKE_PHOTO -> AppLogger.logger.info("KCT take photo")
        }
    }

    // Firmware and watch faces

    /**
     * Pushes the firmware image. While it runs the file and the watch's address, version and
     * platform are kept under the kct_device_dfu_* preferences, so an update cut off midway is
     * resumed (reconnectDfu); a finished or never started one clears kct_device_dfu_state.
     */
    override fun updateFirmware(filePath: String) {
        AppLogger.logger.info("KCT updateFirmware $filePath")
        val info = DeviceManager.getInstance().deviceInfo
        PreferenceStore.put("kct_device_dfu_state", true)
        if (info.bleAddress.isNotEmpty()) PreferenceStore.put("kct_device_dfu_address", info.bleAddress)
        PreferenceStore.put("kct_device_dfu_version", info.version)
        PreferenceStore.put("kct_device_dfu_platform", info.platformCode ?: "")
        PreferenceStore.put("kct_device_dfu_file_path", filePath)
        isUpdatingFirmware = true
        firmwareStarted = false
        bluetooth.upgradeFirmware(File(filePath), object : ClockDialPushController.Callback {
            override fun onStart() {
                firmwareStarted = true
            }

            override fun onProgress(percent: Int) {
                // Progress is posted as percent + 100, so 40 percent is sent as 140.
                EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_PROGRESS", percent + 100))
            }

            override fun onComplete() {
                AppLogger.logger.info("KCT firmware pushed")
                isUpdatingFirmware = false
                PreferenceStore.put("kct_device_dfu_state", false)
                EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", true))
            }

            override fun onError(error: Throwable) {
                AppLogger.logger.error("KCT firmware push failed", error)
                isUpdatingFirmware = false
                // A watch that took part of the image waits in DFU mode for it again.
                if (!firmwareStarted) PreferenceStore.put("kct_device_dfu_state", false)
                EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
                if (!isConnected()) {
                    BleDeviceManager.getInstance().handleConnectState("CONNECTION_FAILED_RECONNECT")
                }
            }
        })
    }

    /** Flashes [filePath], linking first to the watch an unfinished update was for. */
    override fun reconnectDfu(filePath: String) {
        if (isConnected()) {
            updateFirmware(filePath)
            return
        }
        val address = PreferenceStore.getString("kct_device_dfu_address", "")
            .ifEmpty { DeviceManager.getInstance().currentMac }
        AppLogger.logger.info("KCT reconnectDfu $address $filePath")
        if (address.isEmpty()) {
            EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
            return
        }
        pendingFirmware = filePath
        registerListener()
        handDisconnect = false
        bluetooth.connect(address)
    }

    private val dialCallback = object : ClockDialPushController.Callback {
        override fun onStart() {
            EventBus.getDefault().post(MessageEvent("DIAL_SEND_START"))
        }

        override fun onProgress(percent: Int) {
            EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS", percent))
        }

        override fun onComplete() {
            EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", true))
        }

        override fun onError(error: Throwable) {
            AppLogger.logger.error("KCT dial push failed", error)
            EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
        }
    }

    /** Pushes a watch face file; DIAL_SEND_PROGRESS (0 to 100) and DIAL_SEND_END report it. */
    fun sendDialFile(path: String) {
        AppLogger.logger.info("KCT sendDialFile $path")
        bluetooth.pushClockDial(File(path), dialCallback)
    }

    /** Downloads a face of the store and pushes it, reported as sendDialFile is. */
    fun sendCustomDial(item: CustomClockDialItem) {
        AppLogger.logger.info("KCT sendCustomDial $item")
        bluetooth.pushCustomClockDial(item, dialCallback)
    }

    /** Asks for the faces the store offers for this watch; DIAL_KCT_LIST brings them. */
    fun requestDialList() {
        bluetooth.sendCommand(commands.query(CommandBuilder.QUERY_DIAL_STORE))
    }

    companion object {
        val instanceHolder: kotlin.Lazy<FundoManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FundoManager() }

        private val QUERY_ANSWER = (CommandBuilder.QUERY.toInt() or CommandBuilder.ANSWER).toByte()

        /** Heart rate before sport, so the sessions find this sync's heart rates. */
        private val RECORD_KINDS = byteArrayOf(
            CommandBuilder.QUERY_STEPS, CommandBuilder.QUERY_SLEEP, CommandBuilder.QUERY_HEART_RATE,
            CommandBuilder.QUERY_BLOOD_PRESSURE, CommandBuilder.QUERY_BLOOD_OXYGEN,
            CommandBuilder.QUERY_TEMPERATURE, CommandBuilder.QUERY_SPORT
        )

        /** Sleep from 18:00 on counts to the next day. */
        private const val SLEEP_DAY_OFFSET = 6 * 3_600_000L

        private fun lastKey(mac: String, kind: Byte) = "kct_sync_last_${mac}_$kind"

        private fun dayStart(millis: Long): Long = Calendar.getInstance().apply {
            timeInMillis = millis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}
