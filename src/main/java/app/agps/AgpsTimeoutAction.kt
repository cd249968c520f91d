package app.agps

import app.util.AppLogger
import io.reactivex.functions.Action as a

/**
 * Stateless a whose run only logs; it does not retry or cancel anything.
 */
object AgpsTimeoutAction : a {
    override fun run() {
        AppLogger.log("--- 下载AGPS文件超时 --- ")
    }
}
