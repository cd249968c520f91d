/*
 * An RxJava Action for scan completion; its only effect is a log line.
 */
package app.device.sync

import app.util.AppLogger

//负责扫描设备完成
object ScanCompleteRunnable : io.reactivex.functions.Action {
    override fun run() {
        AppLogger.logger.log("搜索完毕")
    }
}
