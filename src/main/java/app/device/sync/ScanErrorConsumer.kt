/*
 * Handles a scan error by logging the throwable and posting it on the default EventBus as a
 * MessageEvent tagged SCAN_ERROR.
 */
package app.device.sync

import app.event.MessageEvent
import app.util.AppLogger

//扫描出错时记录日志并发送错误事件
object ScanErrorConsumer : io.reactivex.functions.Consumer<Any> {
    override fun accept(t: Any) {
        val throwable = t as Throwable?
        AppLogger.logger.log("ble 搜索蓝牙出错  $throwable")
        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("SCAN_ERROR", throwable))
    }
}
