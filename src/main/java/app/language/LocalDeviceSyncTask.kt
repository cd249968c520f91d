package app.language

import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager

/** Sends the user's details to the watch again, e.g. after the phone's language changed. */
class LocalDeviceSyncTask private constructor() {

    fun syncPersonalInformation() {
        BleDeviceManager.getInstance().currentManager?.setUserInfo(DeviceManager.getInstance().userInfo)
    }

    companion object {
        @JvmField
        val instance = LocalDeviceSyncTask()
    }
}
