/*
 * Error handler for the firmware version check. It logs the error value and reports
 * FIRMWARE_NO_NEW_VERSION, the same event a check that finds no update reports.
 */
package app.task

import app.support.text.StringUtils
import app.util.AppLogger
import org.greenrobot.eventbus.EventBus
import io.reactivex.functions.Consumer

/**
 * 固件版本检查出错
 */
class FirmwareErrorConsumer<T> : Consumer<T> {
    override fun accept(t: T) {
        AppLogger.instance.error("版本检查错误 $t")
        StringUtils.logEvent("FIRMWARE_NO_NEW_VERSION", EventBus.getDefault())
    }

    companion object {
        val instance = FirmwareErrorConsumer<Any>()
    }
}
