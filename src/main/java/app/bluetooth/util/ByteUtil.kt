package app.bluetooth.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Byte conversions of the watch protocol: numbers are big-endian, hex strings are read two
 * digits a byte (an odd length gets a leading 0).
 */
object ByteUtil {

    @JvmStatic
    fun toHexString(bytes: ByteArray?): String =
        bytes?.joinToString("") { String.format("%02X", it.toInt() and 0xFF) } ?: ""

    @JvmStatic
    fun toHex(bytes: ByteArray?): String = toHexString(bytes)

    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String = toHexString(bytes)

    @JvmStatic
    fun bytesToHexString(bytes: ByteArray?): String = toHexString(bytes)

    /** "1e" → [0x1E], "123" → [0x01, 0x23]. */
    @JvmStatic
    fun hexToBytes(hex: String): ByteArray {
        val even = if (hex.length % 2 == 1) "0$hex" else hex
        return ByteArray(even.length / 2) { even.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }

    @JvmStatic
    fun hexStringToBytes(hex: String): ByteArray = hexToBytes(hex)

    /** A string of bits, most significant first: "00000011" → 3. */
    @JvmStatic
    fun binaryToByte(bits: String): Byte = bits.toInt(2).toByte()

    /** Two bytes as an unsigned big-endian number. */
    @JvmStatic
    fun bytesToInt(bytes: ByteArray): Int = bytes.fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xFF) }

    @JvmStatic
    fun intToBytes(value: Int): ByteArray = ByteBuffer.allocate(4).putInt(value).array()

    @JvmStatic
    fun toBytes(value: Int): ByteArray = intToBytes(value)

    /** The low four bytes of [value], e.g. a time in seconds. */
    @JvmStatic
    fun toBytes(value: Long): ByteArray = intToBytes(value.toInt())

    @JvmStatic
    fun longToBytes(value: Long): ByteArray = ByteBuffer.allocate(8).putLong(value).array()

    @JvmStatic
    fun stringToBytes(text: String?): ByteArray = (text ?: "").toByteArray(Charsets.UTF_8)

    @JvmStatic
    fun bitmapToBytes(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /** Digits with an optional leading "+", as a phone number reads. */
    @JvmStatic
    fun isPhoneNumber(text: String?): Boolean = !text.isNullOrEmpty() && Regex("\\+?[0-9]{3,20}").matches(text)
}
