/*
 * Reports a timed-out dial send by posting a DIAL_SEND_END event with false on the default
 * EventBus; one shared instance is reused.
 */
package app.clockface.dial

import app.event.MessageEvent
import app.util.AppLogger
import io.reactivex.functions.Action

class DialSendTimeoutAction : Action {
    companion object {
        val instance = DialSendTimeoutAction()
    }
    override fun run() {
        AppLogger.debug("--- 超时  DIAL_SEND_END  false")
        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
    }
}
