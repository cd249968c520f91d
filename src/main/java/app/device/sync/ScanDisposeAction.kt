/*
 * Scan finish action that logs the thread, passes the scan holder to disposeIfDone, clears
 * scanDisposable, and disposes pendingDisposable if one is set.
 */
package app.device.sync

import app.util.AppLogger
import io.reactivex.functions.Action

class ScanDisposeAction(private val session: BleScanStarter) : Action {


	override fun run() {

		AppLogger.logger.log("connectPairedDevice: doFinally scanDisposable thread : ${Thread.currentThread().name}")
		BleDeviceManager.disposeIfDone(session.scanHolder)
		session.scanHolder.scanDisposable = null
		session.scanHolder.pendingDisposable?.dispose()

	}
}
