package app.device.sync

import app.event.MessageEvent
import app.util.AppLogger
import com.crrepa.ble.conn.listener.CRPFileTransListener
import org.greenrobot.eventbus.EventBus

/** A CRP watch face push: its progress and end reach the dial pages as the own protocol's do. */
class WatchFaceSendListener : CRPFileTransListener {
    override fun onTransProgressStarting() {
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS", 0))
    }

    override fun onTransProgressChanged(progress: Int) {
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS", progress))
    }

    override fun onTransCompleted() {
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", true))
    }

    override fun onError(error: Int) {
        AppLogger.log("表盘推送失败 $error")
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
    }
}
