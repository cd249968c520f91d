/*
 * Reports a dial-send timeout by posting a DIAL_SEND_END MessageEvent carrying false on the
 * default EventBus, for whichever subscriber listens for that event.
 */
package app.clockface.dial

import app.event.MessageEvent
import app.util.AppLogger
import io.reactivex.functions.Action

object DialSendTimeoutTask : Action {
    override fun run() {
        AppLogger.info("--- 超时  DIAL_SEND_END  false")
        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
    }
}
