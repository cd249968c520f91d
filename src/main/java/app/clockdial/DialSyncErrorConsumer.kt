/*
 * Receives an error from the dial request and only logs it; nothing is retried or shown.
 */
package app.clockdial

import io.reactivex.functions.Consumer
import app.util.AppLogger

internal object DialSyncErrorConsumer : Consumer<Any?> {
    /**
     * 服务器返回的异常
     */
    @Throws(Exception::class)
    override fun accept(throwable: Any?) {
        AppLogger.logger.log("请求海量表盘异常: $throwable")
    }
}
