package app.common.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Small shared calculations: watch-face images for a monochrome screen (grayscale, dithering),
 * a sport's pace, the number of pages a list takes, and contact avatars.
 */
object AvatarRenderer {

    /**
     * [bitmap] in shades of gray (luminance, colour saturation 0), same size, as RGB_565, the
     * watch's two bytes per pixel.
     */
    @JvmStatic
    fun toGrayscale(bitmap: Bitmap): Bitmap {
        val gray = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
        Canvas(gray).drawBitmap(bitmap, 0f, 0f, paint)
        return gray
    }

    /**
     * [bitmap] reduced to black and white pixels by Floyd-Steinberg error diffusion on its
     * luminance, so gray areas become dot patterns; same size, as RGB_565.
     */
    @JvmStatic
    fun dither(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val lum = FloatArray(pixels.size) { i ->
            val p = pixels[i]
            0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p)
        }
        for (y in 0 until height) {
            for (x in 0 until width) {
                val i = y * width + x
                val old = lum[i]
                val new = if (old < 128f) 0f else 255f
                pixels[i] = if (new == 0f) Color.BLACK else Color.WHITE
                val error = old - new
                if (x + 1 < width) lum[i + 1] += error * 7 / 16
                if (y + 1 < height) {
                    if (x > 0) lum[i + width - 1] += error * 3 / 16
                    lum[i + width] += error * 5 / 16
                    if (x + 1 < width) lum[i + width + 1] += error * 1 / 16
                }
            }
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /**
     * Seconds per kilometre for [duration] seconds over [distance] km, e.g. 1800 s over 5 km gives
     * 360.0; 0.0 when the distance is 0 or less.
     */
    @JvmStatic
    fun calculatePace(duration: Number, distance: Double): Double =
        if (distance <= 0.0) 0.0 else duration.toDouble() / distance

    /**
     * Metres per second for [distance] metres in [duration] seconds, e.g. 5000 m in 1800 s gives
     * 2.78; 0 when the time is 0 or less.
     */
    @JvmStatic
    fun calculateSpeed(distance: Number, duration: Number): Double =
        if (duration.toDouble() <= 0.0) 0.0 else distance.toDouble() / duration.toDouble()

    /**
     * The pages [total] items fill at [pageSize] a page, rounded up at [scale] decimals, e.g.
     * (25, 10, 0) gives 3.0 and (20, 10, 0) gives 2.0.
     */
    @JvmStatic
    fun pageCount(total: Int, pageSize: Int, scale: Int): Double =
        BigDecimal(total).divide(BigDecimal(pageSize), scale, RoundingMode.UP).toDouble()

    /** A round [size] x [size] avatar showing [letter] in white on a colour, for a contact without a photo. */
    @JvmStatic
    fun letterAvatar(size: Int, letter: String?): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x1E, 0x88, 0xE5) }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.color = Color.WHITE
        paint.textSize = size * 0.5f
        paint.textAlign = Paint.Align.CENTER
        val baseline = size / 2f - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(letter?.uppercase() ?: "", size / 2f, baseline, paint)
        return bitmap
    }

    /** The centred square of [bitmap], for a photo as a contact avatar. */
    @JvmStatic
    fun cropSquare(bitmap: Bitmap): Bitmap {
        val side = minOf(bitmap.width, bitmap.height)
        return Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
    }

    /** What [view] shows, drawn at its laid-out size (at least 1 x 1). */
    @JvmStatic
    fun getViewBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * [bitmaps] stacked top to bottom on one image as wide as the widest, over [color] (e.g.
     * "#FFFFFF"; none or an unreadable one leaves it white).
     */
    @JvmStatic
    fun drawMultiV(color: String?, bitmaps: List<Bitmap>): Bitmap {
        val width = maxOf(bitmaps.maxOfOrNull { it.width } ?: 1, 1)
        val height = maxOf(bitmaps.sumOf { it.height }, 1)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(runCatching { Color.parseColor(color) }.getOrDefault(Color.WHITE))
        var top = 0F
        for (bitmap in bitmaps) {
            canvas.drawBitmap(bitmap, 0F, top, null)
            top += bitmap.height
        }
        return result
    }
}
