/*
 * Handles a failed authorization request by logging the error and posting a FIRMWARE_UPDATE_END
 * event carrying false on the default EventBus.
 */
package app.key.check

import app.event.MessageEvent
import app.util.AppLogger
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

internal object AuthorizeErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        AppLogger.logger.log("请求授权失败 $it")
        EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
    }
}
