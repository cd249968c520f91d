/*
 * Completion action for the dial-check request; it only logs a debug line.
 */
package app.clockface.presenter

import app.util.AppLogger
import io.reactivex.functions.Action

object DialCompleteAction : Action {

    override fun run() {
        AppLogger.logger.debug("表盘请求完成")
    }
}
