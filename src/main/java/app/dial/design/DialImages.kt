package app.dial.design

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/** The editors' picture and file helpers. */
object DialImages {

    /** Saves [bitmap] as a PNG named [name] in [dir] (made when missing) and returns the file. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, dir: String, name: String): File {
        val folder = File(dir)
        folder.mkdirs()
        val file = File(folder, name)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** All bytes of [input], which is closed. */
    @JvmStatic
    fun readBytes(input: InputStream): ByteArray = input.use { it.readBytes() }

    /** [bitmap] painted in [color], its transparency kept. */
    @JvmStatic
    fun tint(bitmap: Bitmap, color: Int): Bitmap {
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        Canvas(out).drawBitmap(bitmap, 0f, 0f, paint)
        return out
    }
}
