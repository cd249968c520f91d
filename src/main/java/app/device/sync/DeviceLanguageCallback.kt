package app.device.sync

import app.util.AppLogger
import app.util.PreferenceStore
import com.crrepa.ble.conn.callback.CRPDeviceLanguageCallback

/** The CRP watch's language, kept for the language page. */
class DeviceLanguageCallback(private val manager: CRPManager) : CRPDeviceLanguageCallback {
    override fun onDeviceLanguage(language: Int) {
        AppLogger.log("设备语言 $language")
        PreferenceStore.put("device_language", language)
    }
}
