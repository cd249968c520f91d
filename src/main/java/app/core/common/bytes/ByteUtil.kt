package app.core.common.bytes

import android.graphics.Bitmap

/**
 * Byte conversions of the dial file: numbers are little-endian (low byte first), and a picture
 * is its pixels row by row as RGB565, two bytes each, low byte first.
 */
object ByteUtil {

    /** Four bytes, low byte first: 0x01020304 → 04 03 02 01. */
    @JvmStatic
    fun intToBytes(value: Int): ByteArray =
        byteArrayOf((value and 0xFF).toByte(), (value shr 8 and 0xFF).toByte(), (value shr 16 and 0xFF).toByte(), (value shr 24 and 0xFF).toByte())

    /** The low four bytes of [value], low byte first (a dial id fills four bytes of the header). */
    @JvmStatic
    fun longToBytes(value: Long): ByteArray = intToBytes(value.toInt())

    /** The picture's pixels as RGB565, two bytes a pixel: a 100×120 picture gives 24000 bytes. */
    @JvmStatic
    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val out = ByteArray(pixels.size * 2)
        pixels.forEachIndexed { i, color ->
            val rgb565 = ((color shr 19 and 0x1f) shl 11) or ((color shr 10 and 0x3f) shl 5) or (color shr 3 and 0x1f)
            out[i * 2] = (rgb565 and 0xff).toByte()
            out[i * 2 + 1] = (rgb565 shr 8 and 0xff).toByte()
        }
        return out
    }
}
