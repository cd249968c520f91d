package app.dial.design

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import app.core.common.bytes.ByteUtil
import com.dradanor.orunningplus.OSportApplciation
import java.util.zip.CRC32

/**
 * The dial file of a designed face, built in memory. [fileBytes] starts with a 64-byte header
 * slot and the preview picture at 0x40; the caller appends the background, the font and the
 * pictures, registering an item for each, and [build] appends the 48-byte item rows and writes
 * the header over the slot:
 * 0 CRC32 of bytes 64..end, 4 "JKDZ", 8 file size, 12 40 00 01 00, 16/18 width/height,
 * 20 dial id, 24/26 preview width/height, 28 preview offset, 32 preview length,
 * 36 item rows offset, 40 font offset, 44 item count, 48 pointer flag.
 * All numbers are little-endian. Item rows start as 0xFF; byte 0 is the kind (0 picture,
 * 1 picture set, 2 hand, 5 value), 1 the row's index, 2-3 the [ItemType] ordinal, 4-7 x and y.
 */
class DialFileBuilder(preview: Bitmap, val width: Int, val height: Int) {

    var fileBytes: ByteArray
    var itemBytes: ByteArray = ByteArray(0)
    var itemCount: Int = 0
    /** Where the font block starts (right after the background). */
    var dialParamStart: Int = 0
    var pointerFlag: Int = 0
    val headerValue24: Int = preview.width
    val headerValue26: Int = preview.height
    val headerValue28: Int = HEAD_LENGTH
    val headerValue32: Int

    /** The digit table offsets of the hour (index 0) and minute (index 1) digits, 0 until loaded. */
    private val digitTables = IntArray(2)
    private val digitColors = IntArray(2)

    init {
        val previewBytes = ByteUtil.bitmapToBytes(preview)
        headerValue32 = previewBytes.size
        fileBytes = ByteArray(HEAD_LENGTH + previewBytes.size) { 0xFF.toByte() }
        System.arraycopy(previewBytes, 0, fileBytes, HEAD_LENGTH, previewBytes.size)
    }

    enum class ItemType {
        ITEM_TYPE_NONE,
        ITEM_TYPE_HOUR_H,
        ITEM_TYPE_HOUR_L,
        ITEM_TYPE_MIN_H,
        ITEM_TYPE_MIN_L,
        ITEM_TYPE_ROT_HOUR,
        ITEM_TYPE_ROT_MIN,
        ITEM_TYPE_ROT_SEC,
        ITEM_TYPE_STEP_VALUE,
        ITEM_TYPE_HRS_VALUE,
        ITEM_TYPE_KM_VALUE,
        ITEM_TYPE_KCAL_VALUE,
        ITEM_TYPE_SPORT_TIME_VALUE,
        ITEM_TYPE_DATE_DAY,
        ITEM_TYPE_WEEK,
        ITEM_TYPE_WEATHER_ICON,
        ITEM_TYPE_BAR,
        ITEM_TYPE_BATTERY_VALUE,
    }

    /** Where one hand style's pictures go (each hand's top-left while it points up) and its centre cap. */
    class PointerDialHandRow(
        val hourX: Int, val hourY: Int, val minuteX: Int, val minuteY: Int,
        val secondX: Int, val secondY: Int, val centerX: Int, val centerY: Int
    )

    /** The hand rows of styles 1 to 6 on this screen, worked out from the hand pictures' sizes. */
    val pointerDialHandRowList: List<PointerDialHandRow> by lazy {
        val suffix = if (width == 172 && height == 320) "_172_320" else ""
        val cx = width / 2
        val cy = height / 2
        (1..6).map { serial ->
            val hour = assetSize("dialItem/pointer_hour_hand_$serial$suffix.png")
            val minute = assetSize("dialItem/pointer_minute_hand_$serial$suffix.png")
            val second = assetSize("dialItem/pointer_second_hand_$serial$suffix.png")
            val center = assetSize("dialItem/pointer_center_$serial$suffix.png")
            PointerDialHandRow(
                cx - hour[0] / 2, cy - hour[1], cx - minute[0] / 2, cy - minute[1],
                cx - second[0] / 2, cy - second[1], cx - center[0] / 2, cy - center[1] / 2
            )
        }
    }

    /**
     * The battery at x, y in a [w] by [h] box: with [withPicture] the seven level pictures
     * (dialItem/pointer_battery_0..6.png, stretched to the box) and their table, else the level as
     * a value written with the font.
     */
    fun addBatteryItem(x: Int, y: Int, w: Int, h: Int, withPicture: Boolean) {
        if (!withPicture) {
            addValueItem(ItemType.ITEM_TYPE_BATTERY_VALUE, x, y, 0)
            return
        }
        val table = ByteArray(56)
        for (level in 0..6) {
            val source = OSportApplciation.getContext().assets.open("dialItem/pointer_battery_$level.png").use { BitmapFactory.decodeStream(it) }
            val bitmap = Bitmap.createScaledBitmap(source, w.coerceAtLeast(1), h.coerceAtLeast(1), true)
            val offset = fileBytes.size
            append(ByteUtil.bitmapToBytes(bitmap))
            putShort(table, level * 8, bitmap.width)
            putShort(table, level * 8 + 2, bitmap.height)
            System.arraycopy(ByteUtil.intToBytes(offset), 0, table, level * 8 + 4, 4)
        }
        val tableOffset = fileBytes.size
        append(table)
        val item = Item(ItemType.ITEM_TYPE_BAR, tableOffset, x, y)
        item.picCount = 7
        addPicArrayItem(item)
    }

    private fun assetSize(path: String): IntArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        OSportApplciation.getContext().assets.open(path).use { BitmapFactory.decodeStream(it, null, options) }
        return intArrayOf(options.outWidth, options.outHeight)
    }

    /** One picture (or a table of [picCount] pictures) at [offset] in the file, placed at x, y. */
    class Item(val type: ItemType, val offset: Int, val x: Int, val y: Int) {
        var width: Int = 0
        var height: Int = 0
        var picCount: Int = 0
        var pivotX: Int = 0
        var pivotY: Int = 0
        var color: Int = 0
    }

    /** A fixed picture: kind 0, its size at 28 and its offset at 32. */
    fun addItem(item: Item) {
        val row = newRow(0, item.type, item.x, item.y)
        putShort(row, 28, item.width)
        putShort(row, 30, item.height)
        System.arraycopy(ByteUtil.intToBytes(item.offset), 0, row, 32, 4)
        appendRow(row)
    }

    /** A picture chosen by the watch from a table: kind 1, the count at 27, the table offset at 28, colour at 32. */
    fun addPicArrayItem(item: Item) {
        val row = newRow(1, item.type, item.x, item.y)
        row[27] = (item.picCount and 0xFF).toByte()
        System.arraycopy(ByteUtil.intToBytes(item.offset), 0, row, 28, 4)
        if (item.color != 0) putShort(row, 32, rgb565(item.color))
        appendRow(row)
    }

    /** A hand turning on its pivot: kind 2, like a picture with the pivot at 36. */
    fun addPointerItem(item: Item) {
        val row = newRow(2, item.type, item.x, item.y)
        putShort(row, 28, item.width)
        putShort(row, 30, item.height)
        System.arraycopy(ByteUtil.intToBytes(item.offset), 0, row, 32, 4)
        putShort(row, 36, item.pivotX)
        putShort(row, 38, item.pivotY)
        appendRow(row)
    }

    /** A value the watch writes with the font: kind 5, the colour as RGB565 at 36. */
    fun addValueItem(type: ItemType, x: Int, y: Int, color: Int) {
        val row = newRow(5, type, x, y)
        row[24] = 0
        row[28] = 0
        putShort(row, 36, rgb565(color))
        appendRow(row)
    }

    /** The colour of the hour digits (isMinute false) or the minute digits (true), before they are added. */
    fun settingMainTaskColor(isMinute: Boolean, color: Int) {
        digitColors[if (isMinute) 1 else 0] = color
    }

    /**
     * One digit of the time. The first digit of its group appends the ten digit pictures
     * (assets dialItem/number_0..9.png, in the group's colour) and their table of 8 bytes each
     * (width, height, offset); every digit of the group points at that table.
     */
    fun addTimeDigitItem(type: ItemType, isMinute: Boolean, x: Int, y: Int) {
        val group = if (isMinute) 1 else 0
        if (digitTables[group] == 0) {
            val table = ByteArray(80)
            for (digit in 0..9) {
                var bitmap = OSportApplciation.getContext().assets.open("dialItem/number_$digit.png").use { BitmapFactory.decodeStream(it) }
                if (digitColors[group] != 0) bitmap = tint(bitmap, digitColors[group])
                val offset = fileBytes.size
                append(ByteUtil.bitmapToBytes(bitmap))
                putShort(table, digit * 8, bitmap.width)
                putShort(table, digit * 8 + 2, bitmap.height)
                System.arraycopy(ByteUtil.intToBytes(offset), 0, table, digit * 8 + 4, 4)
            }
            digitTables[group] = fileBytes.size
            append(table)
        }
        val item = Item(type, digitTables[group], x, y)
        item.picCount = 10
        addPicArrayItem(item)
    }

    /** The background picture, appended and placed at 0, 0 as a fixed picture. */
    fun addBackground(bitmap: Bitmap) {
        val item = Item(ItemType.ITEM_TYPE_NONE, fileBytes.size, 0, 0)
        append(ByteUtil.bitmapToBytes(bitmap))
        item.width = bitmap.width
        item.height = bitmap.height
        addItem(item)
    }

    /**
     * The font block, right after the background: [dialParamStart] is set to where it starts, and
     * it opens with the offset of the font data behind that 4-byte prefix.
     */
    fun addFont(font: ByteArray) {
        dialParamStart = fileBytes.size
        append(ByteUtil.intToBytes(dialParamStart + 4))
        append(font)
    }

    /** The weather at x, y: the four weather pictures (sunny, cloudy, rain, snow) and their table. */
    fun addWeatherItem(x: Int, y: Int) {
        val paths = arrayOf("dialItem/weather_sunny.png", "dialItem/weather_cloudy.png", "dialItem/weather_rain.png", "dialItem/weather_snow.png")
        val table = ByteArray(paths.size * 8)
        paths.forEachIndexed { index, path ->
            val bitmap = OSportApplciation.getContext().assets.open(path).use { BitmapFactory.decodeStream(it) }
            val offset = fileBytes.size
            append(ByteUtil.bitmapToBytes(bitmap))
            putShort(table, index * 8, bitmap.width)
            putShort(table, index * 8 + 2, bitmap.height)
            System.arraycopy(ByteUtil.intToBytes(offset), 0, table, index * 8 + 4, 4)
        }
        val tableOffset = fileBytes.size
        append(table)
        val item = Item(ItemType.ITEM_TYPE_WEATHER_ICON, tableOffset, x, y)
        item.picCount = paths.size
        addPicArrayItem(item)
    }

    /**
     * The hands of style [serial] (1 to 6): hour, minute and second turning on the screen's
     * centre, the second hand painted [secondColor] unless it is 0, then the centre cap.
     */
    fun addHands(serial: Int, secondColor: Int) {
        pointerFlag = 1
        val row = pointerDialHandRowList[serial - 1]
        val suffix = if (width == 172 && height == 320) "_172_320" else ""
        val hands = arrayOf(
            Triple(ItemType.ITEM_TYPE_ROT_HOUR, "pointer_hour_hand", intArrayOf(row.hourX, row.hourY)),
            Triple(ItemType.ITEM_TYPE_ROT_MIN, "pointer_minute_hand", intArrayOf(row.minuteX, row.minuteY)),
            Triple(ItemType.ITEM_TYPE_ROT_SEC, "pointer_second_hand", intArrayOf(row.secondX, row.secondY))
        )
        for ((type, name, place) in hands) {
            var bitmap = OSportApplciation.getContext().assets.open("dialItem/${name}_$serial$suffix.png").use { BitmapFactory.decodeStream(it) }
            if (type == ItemType.ITEM_TYPE_ROT_SEC && secondColor != 0) bitmap = tint(bitmap, secondColor)
            val item = Item(type, fileBytes.size, place[0], place[1])
            append(ByteUtil.bitmapToBytes(bitmap))
            item.width = bitmap.width
            item.height = bitmap.height
            item.pivotX = width / 2
            item.pivotY = height / 2
            addPointerItem(item)
        }
        val center = OSportApplciation.getContext().assets.open("dialItem/pointer_center_$serial$suffix.png").use { BitmapFactory.decodeStream(it) }
        val centerItem = Item(ItemType.ITEM_TYPE_NONE, fileBytes.size, row.centerX, row.centerY)
        append(ByteUtil.bitmapToBytes(center))
        centerItem.width = center.width
        centerItem.height = center.height
        addItem(centerItem)
    }

    /**
     * Appends the item rows and writes the header; the CRC covers everything after the header.
     * Returns the whole file.
     */
    fun build(dialId: Long): ByteArray {
        val itemsStart = fileBytes.size
        append(itemBytes)
        val crc32 = CRC32()
        crc32.update(fileBytes, HEAD_LENGTH, fileBytes.size - HEAD_LENGTH)
        val head = ByteArray(HEAD_LENGTH) { 0xFF.toByte() }
        System.arraycopy(ByteUtil.intToBytes(crc32.value.toInt()), 0, head, 0, 4)
        head[4] = 74
        head[5] = 75
        head[6] = 68
        head[7] = 90
        System.arraycopy(ByteUtil.intToBytes(fileBytes.size), 0, head, 8, 4)
        head[12] = 64
        head[13] = 0
        head[14] = 1
        head[15] = 0
        putShort(head, 16, width)
        putShort(head, 18, height)
        System.arraycopy(ByteUtil.longToBytes(dialId), 0, head, 20, 4)
        putShort(head, 24, headerValue24)
        putShort(head, 26, headerValue26)
        System.arraycopy(ByteUtil.intToBytes(headerValue28), 0, head, 28, 4)
        System.arraycopy(ByteUtil.intToBytes(headerValue32), 0, head, 32, 4)
        System.arraycopy(ByteUtil.intToBytes(itemsStart), 0, head, 36, 4)
        System.arraycopy(ByteUtil.intToBytes(dialParamStart), 0, head, 40, 4)
        putShort(head, 44, itemCount)
        putShort(head, 48, pointerFlag)
        System.arraycopy(head, 0, fileBytes, 0, HEAD_LENGTH)
        return fileBytes
    }

    /** Appends [bytes] at the end of the file. */
    fun append(bytes: ByteArray) {
        val old = fileBytes
        fileBytes = ByteArray(old.size + bytes.size)
        System.arraycopy(old, 0, fileBytes, 0, old.size)
        System.arraycopy(bytes, 0, fileBytes, old.size, bytes.size)
    }

    private fun newRow(kind: Int, type: ItemType, x: Int, y: Int): ByteArray {
        val row = ByteArray(ROW_LENGTH) { 0xFF.toByte() }
        row[0] = kind.toByte()
        row[1] = (itemCount++).toByte()
        putShort(row, 2, type.ordinal)
        putShort(row, 4, x)
        putShort(row, 6, y)
        return row
    }

    private fun appendRow(row: ByteArray) {
        val old = itemBytes
        itemBytes = ByteArray(old.size + row.size)
        System.arraycopy(old, 0, itemBytes, 0, old.size)
        System.arraycopy(row, 0, itemBytes, old.size, row.size)
    }

    private fun putShort(bytes: ByteArray, at: Int, value: Int) {
        bytes[at] = (value and 0xff).toByte()
        bytes[at + 1] = (value shr 8 and 0xff).toByte()
    }

    private fun rgb565(color: Int): Int =
        ((color shr 19 and 0x1f) shl 11) or ((color shr 10 and 0x3f) shl 5) or (color shr 3 and 0x1f)

    private fun tint(bitmap: Bitmap, color: Int): Bitmap {
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        Canvas(out).drawBitmap(bitmap, 0f, 0f, paint)
        return out
    }

    companion object {
        const val HEAD_LENGTH = 0x40
        const val ROW_LENGTH = 48
    }
}
