/*
 * Shows each received value in the given ImageView by casting it to Bitmap; a value of any other
 * type throws ClassCastException.
 */
package app.clockface.dial

import android.graphics.Bitmap
import android.widget.ImageView
import io.reactivex.functions.Consumer
import com.dradanor.orunningplus.function.main.clockface.KCTDialAdapter

class PreviewImageConsumer<T>(adapter: KCTDialAdapter, view: ImageView) : Consumer<Any> {
    val imageView: ImageView = view

    override fun accept(result: Any) {
        imageView.setImageBitmap(result as Bitmap)
    }
}
