/*
 * Reports a firmware request timeout by passing a fixed event name and the default EventBus to
 * StringUtils.trackEvent.
 */
package app.firmware.update

import app.support.text.StringUtils
import org.greenrobot.eventbus.EventBus

class TimeoutReporter : Runnable {
    override fun run() {
        StringUtils.trackEvent("firmware_request_timed_out", EventBus.getDefault())
    }

    companion object {
        val instance = TimeoutReporter()
    }
}
