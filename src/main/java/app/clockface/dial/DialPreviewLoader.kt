package app.clockface.dial

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.kct.bluetooth.KCTBluetoothManager
import com.kct.bluetooth.bean.CustomClockDialItem
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.main.clockface.KCTDialAdapter
import java.io.File

class DialPreviewLoader<T>(
    val item: CustomClockDialItem,
    val adapter: KCTDialAdapter,
    view: ImageView
) : ObservableOnSubscribe<Bitmap> {
    override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
        // The preview lands in externalCacheDir as dial/<dialId>.preview.png; dialId 7 gives
        // dial/7.preview.png.
        val file = File(
            OSportApplciation.getContext().externalCacheDir,
            "/dial/${item.dialId}.preview.png"
        )
        KCTBluetoothManager.getInstance().customClockDialDownloadDialPreview(
            item,
            file
        )
        // decodeFile returns null when the file is missing or not an image; in that case no
        // preview is emitted and the stream simply completes.
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        if (bitmap != null) {
            emitter.onNext(bitmap)
        }
        emitter.onComplete()
    }
}
