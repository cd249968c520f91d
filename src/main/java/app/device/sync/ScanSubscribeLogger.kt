/*
 * Subscribe hook for the device rescan stream that logs which thread the subscription started on.
 */
package app.device.sync

import app.util.AppLogger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object ScanSubscribeLogger : Consumer<Disposable> {
    override fun accept(d: Disposable) {
        AppLogger.info("reScanDevice: doOnSubscribe scanDisposable thread : ${Thread.currentThread().name}")
    }
}
