/*
 * Subscribe hook that logs the current thread name. It casts its argument to Disposable, so it
 * must receive one.
 */
package app.device.sync

import app.util.AppLogger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object ScanThreadLogger : Consumer<Any?> {


	override fun accept(t: Any?) {
		val disposable = t as Disposable
		AppLogger.logger.log("connectPairedDevice: doOnSubscribe scanDisposable thread : ${Thread.currentThread().name}")
	}
}
