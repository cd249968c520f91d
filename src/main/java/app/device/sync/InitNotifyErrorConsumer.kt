/*
 * Error handler for notification setup that logs a fixed failure line without logging the
 * throwable.
 */
package app.device.sync

import app.util.AppLogger
import io.reactivex.functions.Consumer

/**
 * 初始化通知错误消费者
 */
object InitNotifyErrorConsumer : Consumer<Throwable> {

    /**
     * 接受通知设置错误
     */
    @Throws(Exception::class)
    override fun accept(data: Throwable) {
        AppLogger.log("初始化通知设置失败")
    }
}
