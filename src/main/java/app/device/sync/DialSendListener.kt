/*
 * Relays watch-face send callbacks to EventBus: a status of 0 posts DIAL_SEND_END, and any other
 * status is only logged.
 */
package app.device.sync

import app.bluetooth.DialSendCallback
import app.event.MessageEvent
import app.util.AppLogger
import org.greenrobot.eventbus.EventBus

class DialSendListener:DialSendCallback {
    override fun onSendStatus(status: Int) {
        AppLogger.log("表盘推送状态 =》$status")
        if (status==0){
            AppLogger.log("推动表盘结束！！！")
            EventBus.getDefault().post(MessageEvent("DIAL_SEND_END",true))
        }
    }

    override fun onProgress(progress: Double) {
        AppLogger.log("新升级升级进度：$progress")
        // Progress arrives as a fraction, is scaled to percent and truncated, so 0.456 posts 45.
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS",(progress*100).toInt()))

    }
}
