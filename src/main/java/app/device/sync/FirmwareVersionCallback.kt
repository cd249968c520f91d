package app.device.sync

import app.event.MessageEvent
import com.crrepa.ble.conn.callback.CRPDeviceFirmwareVersionCallback
import com.vicpin.krealmextensions.save
import org.greenrobot.eventbus.EventBus

/**
 * The CRP watch's firmware version: kept on the bound watch's record and as the key the
 * manager's firmware and dial requests name it by; the firmware check then runs.
 */
class FirmwareVersionCallback(private val manager: CRPManager) : CRPDeviceFirmwareVersionCallback {
    override fun onDeviceFirmwareVersion(version: String) {
        manager.firmwareKey = version
        val info = DeviceManager.getInstance().getDeviceInfo()
        info.version = version
        info.save()
        EventBus.getDefault().post(MessageEvent("FIRMWARE_CHECK_VERSION_AUTO"))
    }
}
