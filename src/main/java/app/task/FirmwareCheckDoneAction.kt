/*
 * Completion action for the firmware version check that only writes a log line, used through one
 * shared instance.
 */
package app.task

import app.util.AppLogger
import io.reactivex.functions.Action

/**
 * 固件版本检查完成
 */
class FirmwareCheckDoneAction :
    Action {
    override fun run() {
        AppLogger.instance.info("版本检查完成 ")
    }

    companion object {
        val instance = FirmwareCheckDoneAction()
    }
}
