package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import java.io.File
import java.io.InputStream

/** Images for the watch: decoding a picture near a target size and scaling it to the screen. */
object ImageUtils {

    /**
     * Options for BitmapFactory.decodeFile([path], ..) that decode the picture at the largest
     * power-of-two reduction still at least [width] x [height], in RGB_565.
     */
    @JvmStatic
    fun decodeOptions(path: String, width: Int, height: Int): BitmapFactory.Options {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        if (width > 0 && height > 0) {
            while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2
            }
        }
        return BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.RGB_565
        }
    }

    /**
     * [bitmap] stretched to exactly [width] x [height] as RGB_565, two bytes per pixel, the
     * layout the watch's face files hold.
     */
    @JvmStatic
    fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val scaled = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        Canvas(scaled).drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), Rect(0, 0, width, height), paint)
        return scaled
    }

    /** Writes all of [input] to [file], replacing its content, and closes [input]. */
    @JvmStatic
    fun saveStream(input: InputStream, file: File) {
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
    }
}
