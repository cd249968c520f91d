package app.agps

import app.util.AppLogger
import io.reactivex.functions.Action

/**
 * Stateless Action whose run only logs; it does not retry or cancel anything.
 */
object AgpsTimeoutAction : Action {
    override fun run() {
        AppLogger.log("--- 下载AGPS文件超时 --- ")
    }
}
