/*
 * Action that only logs a fixed notification-setup line each time it runs.
 */
package app.device.sync

import app.util.AppLogger
import io.reactivex.functions.Action

/**
 * 通知设置动作
 */
object NotificationSetupAction : Action {

    /**
     * 运行通知设置初始化
     */
    @Throws(Exception::class)
    override fun run() {
        AppLogger.log("初始化通知设置")
    }
}
