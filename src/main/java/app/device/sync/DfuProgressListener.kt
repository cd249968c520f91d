/*
 * Relays dial-channel firmware update progress and results to EventBus, and on success clears the
 * stored device's DFU flag.
 */
package app.device.sync

import app.device.sync.DeviceManager as AppDeviceHolder
import app.bluetooth.DialSendCallback
import app.event.MessageEvent
import app.util.AppLogger
import com.vicpin.krealmextensions.save
import org.greenrobot.eventbus.EventBus as Analytics

class DfuProgressListener : DialSendCallback {

    override fun onProgress(progress: Double) {
        AppLogger.logger.log("新升级升级进度：$progress")
        // Converts the fraction to percent and adds 100, the same offset used by DfuConnectTask;
        // 0.5 is posted as 150.
        Analytics.getDefault()
            .post(MessageEvent("FIRMWARE_UPDATE_PROGRESS", progress * 100 + 100))
    }

    override fun onResult(code: Int) {
        // Only code 0 has any effect; any other result posts nothing. On success the device info
        // is saved with DFU false before the end event is posted.
        if (code == 0) {
            // 修改设备DFU状态
            val deviceInfo = AppDeviceHolder.instance.deviceManager().getDeviceInfo()
            deviceInfo.setDFU(false)
            save(deviceInfo)

            Analytics.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", true))
        }
    }
}
