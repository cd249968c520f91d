package app.bluetooth

import android.content.Context
import app.bluetooth.model.AlarmItem
import app.bluetooth.util.ByteUtil
import app.bluetooth.util.ByteUtils
import app.debug.DebugLog
import app.device.sync.DeviceSyncManager
import app.sdk.model.ReturnDial
import com.dradanor.orunningplus.bean.RemindBean
import sdk.model.CallBTState
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Builds the own protocol's command frames (see ByteUtils for the frame) and decodes the
 * watch's frames into the values the sync code reads. Numbers in payloads are big-endian; a
 * date is year - 2000, month, day; a time of day is hour, minute, second; a moment is seconds
 * since 1970 in 4 bytes. Record lists start with their count.
 */
class CommandBuilder {

    /** The link the flash transfer starts on. */
    val bluetoothManager: BluetoothCommandManager?
        get() = DeviceSyncManager.getDeviceHelper()

    fun buildCommand(main: Byte, sub: Byte): ByteArray = buildCommand(main, sub, ByteArray(0))

    fun buildCommand(main: Byte, sub: Byte, payload: ByteArray): ByteArray =
        ByteUtils.wrap(ByteUtils.commandByOrder(main, sub, payload), 0)

    fun buildCommand2(main: Byte, sub: Byte): ByteArray = buildCommand(main, sub)

    fun buildStatePacket(main: Byte, sub: Byte): ByteArray = buildCommand(main, sub)

    fun buildPacket(main: Byte, sub: Byte, payload: ByteArray): ByteArray = buildCommand(main, sub, payload)

    fun buildDataCommand(main: Byte, sub: Byte, payload: ByteArray): ByteArray = buildCommand(main, sub, payload)

    fun buildPack(main: Int, sub: Int, payload: ByteArray): ByteArray = buildCommand(main.toByte(), sub.toByte(), payload)

    fun buildSimplePack(main: Int, sub: Int): ByteArray = buildCommand(main.toByte(), sub.toByte())

    /** The phone's time and zone (quarter hours), and whether the watch shows 24 hours. */
    fun buildTimeCommand(timeZone: Byte, is24: Boolean): ByteArray {
        val now = Calendar.getInstance()
        val payload = byteArrayOf(
            (now.get(Calendar.YEAR) - 2000).toByte(), (now.get(Calendar.MONTH) + 1).toByte(),
            now.get(Calendar.DAY_OF_MONTH).toByte(), now.get(Calendar.HOUR_OF_DAY).toByte(),
            now.get(Calendar.MINUTE).toByte(), now.get(Calendar.SECOND).toByte(), timeZone, flag(is24)
        )
        return buildCommand(MAIN_SETTINGS, SUB_TIME, payload)
    }

    fun buildHourFormatCommand(is24: Boolean): ByteArray = buildTimeSetPack(is24)

    fun buildTimeSetPack(is24: Boolean): ByteArray = buildCommand(MAIN_SETTINGS, SUB_HOUR_FORMAT, byteArrayOf(flag(is24)))

    /** The hour format with the first day of the week (0 Sunday). */
    fun buildTimeFormat(weekIndex: Byte, is24: Boolean): ByteArray =
        buildCommand(MAIN_SETTINGS, SUB_HOUR_FORMAT, byteArrayOf(flag(is24), weekIndex))

    /** The zone's offset from UTC in quarter hours. */
    fun getTimeZone(context: Context): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (15 * 60 * 1000)

    /** The first day of the week, 0 for Sunday. */
    fun getWeekIndex(context: Context): Int = Calendar.getInstance().firstDayOfWeek - 1

    /** Length unit (0 metric) and temperature unit (0 Celsius). */
    fun buildUnitPacket(unit: Int, temperatureUnit: Int): ByteArray =
        buildCommand(MAIN_SETTINGS, SUB_UNIT, byteArrayOf(unit.toByte(), temperatureUnit.toByte()))

    fun buildUnitPack(unit: Int, temperatureUnit: Int): ByteArray = buildUnitPacket(unit, temperatureUnit)

    /** Timed heart rate measuring: enable, start and end time, interval in minutes. */
    fun command_a2d_setheartrate_pack(values: Map<String, Any>): ByteArray =
        buildCommand(MAIN_SETTINGS, SUB_HEART_RATE, window(values) + (values["interval"] as Int).toByte())

    /** Do not disturb: enable, start and end time. */
    fun command_a2d_setnotdisturb_pack(values: Map<String, Any>): ByteArray =
        buildCommand(MAIN_SETTINGS, SUB_NOT_DISTURB, window(values))

    private fun window(values: Map<String, Any>) = byteArrayOf(
        flag(values["enable"] as Boolean), (values["startHour"] as Int).toByte(), (values["startMin"] as Int).toByte(),
        (values["endHour"] as Int).toByte(), (values["endMin"] as Int).toByte()
    )

    /** The alarms: count, then enable, hour, minute, repeat days (bit 0 Monday) and type of each. */
    fun buildAlarmPack(alarms: List<AlarmItem>): ByteArray {
        val payload = ByteBuffer.allocate(1 + alarms.size * 5).put(alarms.size.toByte())
        for (alarm in alarms) {
            payload.put(flag(alarm.open)).put(alarm.hour).put(alarm.minute).put(repeatDays(alarm.repeat)).put(alarm.type)
        }
        return buildCommand(MAIN_SETTINGS, SUB_ALARM, payload.array())
    }

    /** "1111100": the days from Monday, as bits from bit 0. */
    private fun repeatDays(repeat: String?): Byte {
        var days = 0
        repeat?.forEachIndexed { index, c -> if (c == '1' && index < 7) days = days or (1 shl index) }
        return days.toByte()
    }

    /** A message to show: its app type, then its text. */
    fun buildNotificationPack(message: String, type: Int): ByteArray =
        buildCommand(MAIN_MESSAGE, SUB_NOTIFICATION, byteArrayOf(type.toByte()) + ByteUtil.stringToBytes(message))

    fun buildWoemnSettings(
        flag: Int, remindMode: Int, year: Int, month: Int, day: Int, days: Int, cycle: Int, remindDay: Int,
        hour: Int, minute: Int
    ): ByteArray = buildCommand(
        MAIN_SETTINGS, SUB_MENSTRUATION, byteArrayOf(
            flag.toByte(), remindMode.toByte(), year.toByte(), month.toByte(), day.toByte(), days.toByte(),
            cycle.toByte(), remindDay.toByte(), hour.toByte(), minute.toByte()
        )
    )

    /** The playing song and singer, each as its length and text. */
    fun buildMusicPack(name: String, singer: String): ByteArray {
        val nameBytes = ByteUtil.stringToBytes(name)
        val singerBytes = ByteUtil.stringToBytes(singer)
        return buildCommand(
            MAIN_CONTROL, SUB_MUSIC_INFO,
            byteArrayOf(nameBytes.size.toByte()) + nameBytes + byteArrayOf(singerBytes.size.toByte()) + singerBytes
        )
    }

    /** Playing or not, music volume and its maximum, call volume and its maximum. */
    fun buildMusicVolumeCommand(playing: Int, volume: Int, maxVolume: Int, callVolume: Int, maxCallVolume: Int): ByteArray =
        buildCommand(
            MAIN_CONTROL, SUB_VOLUME_STATE, byteArrayOf(
                playing.toByte(), volume.toByte(), maxVolume.toByte(), callVolume.toByte(), maxCallVolume.toByte()
            )
        )

    /** The phone player's state (1 playing, 2 paused or stopped), then the music and call volumes and their maximums. */
    fun buildMusicStatus(status: Int, maxVolume: Int, callVolume: Int, volume: Int, maxCallVolume: Int): ByteArray =
        buildCommand(
            MAIN_CONTROL, SUB_MUSIC_STATE, byteArrayOf(
                status.toByte(), volume.toByte(), maxVolume.toByte(), callVolume.toByte(), maxCallVolume.toByte()
            )
        )

    fun buildVolumePacket(playing: Int, volume: Int, maxVolume: Int, callVolume: Int, maxCallVolume: Int): ByteArray =
        buildMusicVolumeCommand(playing, volume, maxVolume, callVolume, maxCallVolume)

    /** The answer to a watch that asks to pair: the phone's id and the watch's address. */
    fun buildPairCommand(phoneId: ByteArray, deviceMac: String): ByteArray =
        buildCommand(MAIN_PAIR, SUB_PAIR, phoneId + ByteUtil.hexToBytes(deviceMac.replace(":", "")))

    /** Asks for the watch face state: 0 the state, 0x81 the faces kept, 0x84 the screen size. */
    fun buildDialCommand(code: Byte): ByteArray = buildCommand(MAIN_DIAL, SUB_DIAL_QUERY, byteArrayOf(code))

    fun buildDialCommand(main: Int, sub: Int, payload: ByteArray): ByteArray = buildPack(main, sub, payload)

    fun buildDialPacket(code: Byte): ByteArray = buildDialCommand(code)

    fun buildDialStateCommand(code: Int): ByteArray = buildDialCommand(code.toByte())

    /** A phone sport's state for the watch (1 start, 4 pause, 6 resume, 8 end). */
    fun buildSportCommand(main: Byte, state: Int): ByteArray = buildCommand(main, state.toByte())

    /** One chunk of a file: the chunk count, this chunk's index, its bytes. */
    fun buildFlashPacket(total: Int, index: Int, data: ByteArray): ByteArray = buildCommand(
        MAIN_FLASH, SUB_FLASH_DATA,
        byteArrayOf((total shr 8).toByte(), total.toByte(), (index shr 8).toByte(), index.toByte()) + data
    )

    /** Asks for one kind of history (see DATE_SUBS) from [date] on. */
    fun buildDatePacket(type: Byte, date: Date): ByteArray {
        val day = Calendar.getInstance().apply { time = date }
        return buildCommand(
            MAIN_DATA, DATE_SUBS[type.toInt()] ?: type,
            byteArrayOf(
                (day.get(Calendar.YEAR) - 2000).toByte(), (day.get(Calendar.MONTH) + 1).toByte(),
                day.get(Calendar.DAY_OF_MONTH).toByte()
            )
        )
    }

    /** Asks the watch to open its call (classic) Bluetooth. */
    fun openBluetooth(): ByteArray = buildCommand(MAIN_SETTINGS, SUB_OPEN_BT)

    fun getBluetoothState(): ByteArray = buildCommand(MAIN_SETTINGS, SUB_BT_STATE)

    // Decoding

    private var pending: ByteArray? = null
    private var pendingLength = 0

    /**
     * Takes each notification of the watch: a frame's pieces are joined until its length is
     * reached, then its body is decoded and handed to [listener]. Bare acknowledgements are
     * not handed on.
     */
    @Synchronized
    fun parseCommand(context: Context, data: ByteArray, listener: CommandListener) {
        if (data.isNotEmpty() && data[0] == ByteUtils.HEADER.toByte() && data.size >= ByteUtils.HEADER_SIZE) {
            pendingLength = ByteUtil.bytesToInt(byteArrayOf(data[2], data[3])) + ByteUtils.HEADER_SIZE
            pending = data
        } else {
            pending = (pending ?: return) + data
        }
        val frame = pending ?: return
        if (frame.size < pendingLength) return
        pending = null
        if (frame.size < ByteUtils.HEADER_SIZE + 3 || frame[9].toInt() == ByteUtils.KIND_ACK) return
        val main = frame[8]
        val sub = frame[10]
        val payload = ByteBuffer.wrap(frame.copyOfRange(ByteUtils.HEADER_SIZE + 3, pendingLength))
        val value = try {
            decode(main, sub, payload)
        } catch (e: RuntimeException) {
            DebugLog.log("parseCommand: bad payload ${ByteUtil.toHexString(frame)} $e")
            return
        }
        listener.onCommand(main, sub, value)
    }

    private fun decode(main: Byte, sub: Byte, p: ByteBuffer): Any {
        val m = main.toInt() and 0xFF
        val s = sub.toInt() and 0xFF
        return when {
            m == MAIN_PAIR.u() && s == 2 -> hashMapOf<String, Any>(
                "isNeedPair" to bool(p), "mac" to hex(p, 6), "uuid" to hex(p, 6)
            )
            m == 0x04 && s == 0x41 -> hashMapOf<String, Any>("DATA_BATTERY" to u8(p))
            m == 0x04 && (s == 0x43 || s == 0x45) -> bool(p)
            m == 0x04 && s == 0x61 -> hashMapOf<String, Any>("totalContact" to u8(p), "singleMaximum" to u8(p))
            m == MAIN_DIAL.u() && s == 2 -> dial(p)
            m == MAIN_DIAL.u() && s == 6 -> p.int
            m == 0x12 && s == 2 -> list(p) { hashMapOf<String, Any>("timestamp" to u32(p), "temperature" to p.short / 100.0) }
            m == 0x12 && s == 3 -> p.short / 100.0
            m == 0x12 && s == 9 -> hashMapOf<String, Any>("enable" to bool(p), "interval" to u8(p))
            m == MAIN_CONTROL.u() && s == 0x4A -> hashMapOf<String, Any>("raise" to bool(p), "wrist" to bool(p))
            m == MAIN_CONTROL.u() && s == 0x0A -> hashMapOf<String, Any>("type" to u8(p), "value" to u8(p))
            m == 0x81 && s == 2 -> bool(p)
            m == MAIN_SETTINGS.u() && (s == 0x41 || s == 0x45) -> p.int
            m == MAIN_SETTINGS.u() && (s == 0x2F || s == 0x3F) -> settings(p)
            m == MAIN_SETTINGS.u() && s == 0x43 -> CallBTState().apply {
                callBTStatus = u8(p)
                callBTMac = mac(hex(p, 6))
                callBTName = text(p)
            }
            m == MAIN_MESSAGE.u() && s == 0x61 -> list(p) {
                hashMapOf<String, Any>("number" to text(p), "information" to text(p))
            }
            m == MAIN_FLASH.u() && (s == 2 || s == 4) -> arrayOf<Any>(p.short.toInt() and 0xFFFF, p.short.toInt() and 0xFFFF, bool(p))
            s == 0x13 -> arrayOf<Any>(text(p), u8(p), p.short.toInt() and 0xFFFF)
            s == 0xAB || s == 0xB2 || s == 0xBC -> u8(p)
            s == 0xAC -> hashMapOf<String, Any>(
                "DATA_STEP" to p.int, "DATA_DISTANCE" to p.int / 1000f, "DATA_CALORIE" to p.int / 1000f
            )
            s == 0xA2 -> list(p) {
                hashMapOf<String, Any>("date" to Date(u32(p) * 1000), "mode" to u8(p), "minutes" to (p.short.toInt() and 0xFFFF))
            }.toTypedArray()
            s == 0xA3 -> list(p) {
                hashMapOf<String, Any>(
                    "date" to Date(u32(p) * 1000), "step" to p.int, "distance" to p.int / 1000f, "calorie" to p.int / 1000f
                )
            }
            s == 0xA4 -> list(p) { hashMapOf<String, Any>("date" to Date(u32(p) * 1000), "heart" to u8(p)) }
            s == 0xAF -> list(p) { hashMapOf<String, Any>("date" to Date(u32(p) * 1000), "bo" to u8(p)) }
            s == 0xBD -> list(p) { hashMapOf<String, Any>("date" to Date(u32(p) * 1000), "pressure" to u8(p)) }
            s == 0xA5 || s == 0xBA -> list(p) { sport(p) }
            else -> if (p.hasRemaining()) ByteArray(p.remaining()).also { p.get(it) } else ""
        }
    }

    /** A sport record: its start, type, time (s), distance (m), calories, steps, heart rates, paces. */
    private fun sport(p: ByteBuffer): HashMap<String, Any> {
        val start = Calendar.getInstance().apply { timeInMillis = u32(p) * 1000 }
        val record = hashMapOf<String, Any>(
            "year" to start.get(Calendar.YEAR), "month" to start.get(Calendar.MONTH) + 1,
            "day" to start.get(Calendar.DAY_OF_MONTH), "hour" to start.get(Calendar.HOUR_OF_DAY),
            "minute" to start.get(Calendar.MINUTE), "second" to start.get(Calendar.SECOND), "type" to u8(p),
            "sportTime" to p.int, "sportDistance" to p.int, "sportCalorie" to p.int, "sportStep" to p.int
        )
        for (key in listOf("maxHeart", "avgHeart", "minHeart", "maxFrequency", "avgFrequency", "minFrequency")) {
            record[key] = u8(p)
        }
        for (key in listOf("maxPace", "avgPace", "minPace")) record[key] = p.short.toInt() and 0xFFFF
        record["gpsNumber"] = 0
        return record
    }

    /**
     * The settings the watch keeps, each in the layout of the frame that sets it: the alarms
     * (0x24), the sedentary (0x25), heart rate (0x26), do-not-disturb (0x27) and drinking (0x28)
     * reminders, then the per-app notification switches (0x29: 8 bytes, lowest first). Returned
     * in the order SaveRemindSwitchCoroutine reads; the frame holds no general, sport or per-app
     * settings maps, so those stay empty.
     */
    private fun settings(p: ByteBuffer): Array<Any> {
        val alarms = list(p) {
            RemindBean(open = bool(p), startHour = u8(p), startMinute = u8(p), repeat = days(u8(p), 0), type = u8(p))
        }
        val sedentary = hashMapOf<String, Any>(
            "enable" to bool(p), "start" to u8(p), "end" to u8(p), "repeat" to days(u8(p), 1),
            "time" to hexPair(u8(p), u8(p)), "threshold" to hexPair(u8(p), u8(p))
        )
        val heartRate = window(p).apply { put("interval", u8(p)) }
        val notDisturb = window(p)
        val drink = window(p).apply {
            put("repeat", days(u8(p), 0))
            put("interval", u8(p) or (u8(p) shl 8))
        }
        val switches = u8(p) or (u8(p) shl 8) or (u8(p) shl 16) or (u8(p) shl 24)
        return arrayOf(
            alarms, sedentary, hashMapOf<String, Any>(), switches, notDisturb, heartRate, hashMapOf<String, Any>(),
            drink, Integer.toBinaryString(switches), hashMapOf<String, Any>()
        )
    }

    private fun window(p: ByteBuffer) = hashMapOf<String, Any>(
        "enable" to bool(p), "startHour" to u8(p), "startMin" to u8(p), "endHour" to u8(p), "endMin" to u8(p)
    )

    /** Seven repeat days from Monday ("1111100") out of the bits from bit [shift] up. */
    private fun days(bits: Int, shift: Int) = (0 until 7).joinToString("") { if (bits shr (it + shift) and 1 != 0) "1" else "0" }

    /** A number the sync code wrote as its hex string's bytes: one byte first, or two high first. */
    private fun hexPair(first: Int, second: Int) = if (second == 0) first else first shl 8 or second

    private fun dial(p: ByteBuffer): ReturnDial {
        val dial = ReturnDial(u8(p))
        when (dial.type) {
            0 -> {
                dial.dialVersion = u8(p)
                dial.dialStateInfo.supportDial = u8(p)
                dial.dialStateInfo.supportBgSwitch = u8(p)
            }
            0x81 -> dial.customDialInfo.apply {
                dialCount = u8(p)
                customizeCount = u8(p)
                prefabCount = u8(p)
                dialId = u32(p)
                customizeDialList = list(p) { u32(p) }
                prefabDialList = list(p) { u32(p) }
            }
            0x84 -> dial.dialSize.apply {
                screenType = u8(p)
                width = p.short.toInt() and 0xFFFF
                height = p.short.toInt() and 0xFFFF
            }
        }
        return dial
    }

    private fun <T> list(p: ByteBuffer, item: () -> T): List<T> = List(u8(p)) { item() }
    private fun u8(p: ByteBuffer) = p.get().toInt() and 0xFF
    private fun u32(p: ByteBuffer) = p.int.toLong() and 0xFFFFFFFFL
    private fun bool(p: ByteBuffer) = p.get().toInt() != 0
    private fun hex(p: ByteBuffer, size: Int) = ByteUtil.toHexString(ByteArray(size).also { p.get(it) })
    private fun mac(hex: String) = hex.chunked(2).joinToString(":")
    private fun text(p: ByteBuffer) = String(ByteArray(u8(p)).also { p.get(it) }, Charsets.UTF_8)
    private fun flag(value: Boolean): Byte = if (value) 1 else 0
    private fun Byte.u() = toInt() and 0xFF

    companion object {
        const val MAIN_FIRMWARE: Byte = 0x01
        const val MAIN_SETTINGS: Byte = 0x02
        const val MAIN_MESSAGE: Byte = 0x06
        const val MAIN_DATA: Byte = 0x0A
        const val MAIN_CONTROL: Byte = 0x0D
        const val MAIN_FLASH: Byte = 0x14
        const val MAIN_DIAL: Byte = 0x16
        const val MAIN_PAIR: Byte = 0x83.toByte()

        const val SUB_TIME: Byte = 0x20
        const val SUB_HOUR_FORMAT: Byte = 0x21
        const val SUB_UNIT: Byte = 0x2A
        const val SUB_ALARM: Byte = 0x24
        const val SUB_HEART_RATE: Byte = 0x26
        const val SUB_NOT_DISTURB: Byte = 0x27
        const val SUB_OPEN_BT: Byte = 0x44
        const val SUB_BT_STATE: Byte = 0x42
        const val SUB_MENSTRUATION: Byte = 0x48
        const val SUB_NOTIFICATION: Byte = 0x01
        const val SUB_MUSIC_INFO: Byte = 0x0B
        const val SUB_VOLUME_STATE: Byte = 0x0C
        const val SUB_MUSIC_STATE: Byte = 0x0D
        const val SUB_PAIR: Byte = 0x03
        const val SUB_DIAL_QUERY: Byte = 0x01
        const val SUB_FLASH_DATA: Byte = 0x03

        /**
         * The history each buildDatePacket type asks for, as the sub command the watch answers
         * with: 1 sleep, 2 heart rate, 3 steps, 4 sport, 5 blood oxygen, 7 stress, 8 new sport.
         */
        @JvmField
        val DATE_SUBS: Map<Int, Byte> = mapOf(
            1 to 0xA2.toByte(), 2 to 0xA4.toByte(), 3 to 0xA3.toByte(), 4 to 0xA5.toByte(), 5 to 0xAF.toByte(),
            7 to 0xBD.toByte(), 8 to 0xBA.toByte()
        )

        private val shared = CommandBuilder()

        @JvmStatic
        fun getInstance(): CommandBuilder = shared

        @JvmStatic
        fun instance(): CommandBuilder = shared
    }
}
