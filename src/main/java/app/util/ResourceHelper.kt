package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.core.content.ContextCompat
import app.dial.model.DateFormat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.dradanor.orunningplus.OSportApplciation
import java.util.Locale

/**
 * Strings and colours from the application context's resources, the user's date format, and
 * sharing a screen or bitmap as an image. The companion, [ResourceAccessor], [instance],
 * [accessor] and [DEFAULT_FLAG] are the same helper under the names the callers use.
 */
open class ResourceHelper protected constructor() {

    val context: Context
        get() = OSportApplciation.getContext()

    fun getString(resId: Int): String = context.resources.getString(resId)

    fun getRes(resId: Int): String = getString(resId)

    fun getResString(resId: Int): String = getString(resId)

    fun getColor(resId: Int): Int = ContextCompat.getColor(context, resId)

    fun getResColor(resId: Int): Int = getColor(resId)

    /**
     * The date in the field order [format] names, joined by '-', e.g. 2024, 3, 9 with ddMMyyyy
     * gives "09-03-2024". [month] counts from 1.
     */
    fun formatDate(year: Int, month: Int, day: Int, format: DateFormat): String {
        val y = String.format(Locale.US, "%04d", year)
        val m = String.format(Locale.US, "%02d", month)
        val d = String.format(Locale.US, "%02d", day)
        return when (format) {
            DateFormat.yyyyMMdd -> "$y-$m-$d"
            DateFormat.yyyyDDmm -> "$y-$d-$m"
            DateFormat.mmDDyyyy -> "$m-$d-$y"
            DateFormat.ddMMyyyy -> "$d-$m-$y"
        }
    }

    /** Saves [bitmap] to the shared image store; the content Uri, or null if it could not be saved. */
    @Suppress("DEPRECATION")
    fun saveBitmap(bitmap: Bitmap, context: Context): Uri? {
        val name = "share_" + System.currentTimeMillis()
        val url = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, name, null)
        return url?.let { Uri.parse(it) }
    }

    /** Saves [bitmap] and offers it to the apps that take an image. */
    fun shareBitmap(bitmap: Bitmap, activity: Activity) {
        val uri = saveBitmap(bitmap, activity) ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** Shares what [activity] shows now, drawn from its window's decor view. */
    fun shareScreen(activity: Activity, context: Context) {
        val view = activity.window.decorView
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        shareBitmap(bitmap, activity)
    }

    /** A map marker image of [view], measured at its own size and drawn. */
    fun createBitmapDescriptor(context: Context, view: View): BitmapDescriptor {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(maxOf(view.measuredWidth, 1), maxOf(view.measuredHeight, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    fun share(activity: Activity, context: Context) = shareScreen(activity, context)

    fun handle(activity: Activity, context: Context) = shareScreen(activity, context)

    fun handleClick(activity: Activity, context: Context) = shareScreen(activity, context)

    fun openPage(activity: Activity, context: Context) = shareScreen(activity, context)

    fun start(activity: Activity, context: Context) = shareScreen(activity, context)

    /** The helper as a type and a value: `ResourceHelper.ResourceAccessor.saveBitmap(..)`. */
    object ResourceAccessor : ResourceHelper()

    companion object : ResourceHelper() {
        @JvmField
        val instance: ResourceHelper = this

        @JvmField
        val accessor: ResourceHelper = this

        @JvmField
        val DEFAULT_FLAG: ResourceHelper = this

        fun getInstance(): ResourceHelper = this

        fun getAccessor(): ResourceHelper = this
    }
}
