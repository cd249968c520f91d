/*
 * Runs when the dial request completes and only logs that fact.
 */
package app.clockdial

import io.reactivex.functions.Action
import app.util.AppLogger

internal object DialSyncCompleteAction : Action {
    /**
     * 完成Action
     */
    @Throws(Exception::class)
    override fun run() {
        AppLogger.logger.log("表盘请求完成")
    }
}
