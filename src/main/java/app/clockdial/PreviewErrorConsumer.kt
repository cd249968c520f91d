/*
 * Error handler for the fixed-dial request; it only logs the failure.
 */
package app.clockdial

import app.util.AppLogger
import io.reactivex.functions.Consumer

class PreviewErrorConsumer: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLogger.error("请求表盘预览图失败！！！")
    }
}
