/*
 * Receives the watch's contact configuration, keeps it on the CRPManager and persists the
 * supported contact count and support flag to PreferenceStore. It then posts an event only for
 * devices that report support.
 */
package app.device.sync

import app.support.text.StringUtils
import app.util.AppLogger
import app.util.PreferenceStore
import com.crrepa.ble.conn.bean.CRPContactConfigInfo
import com.crrepa.ble.conn.callback.CRPContactConfigCallback
import org.greenrobot.eventbus.EventBus as Analytics

class ContactConfigCallback(private val settings: CRPManager) : CRPContactConfigCallback {

    override fun onContactConfig(contactConfigInfo: CRPContactConfigInfo) {
        settings.contactConfig = contactConfigInfo
        PreferenceStore.instance.put("device_support_contact_number", contactConfigInfo.getCount())
        PreferenceStore.instance.put("device_support_contact", contactConfigInfo.isSupported())
        AppLogger.logger.log("showConnectsTip isSupported ${contactConfigInfo.isSupported()}")
        // Unsupported devices post nothing, but their false flag and count are still stored above.
        if (contactConfigInfo.isSupported()) {
            StringUtils.postEvent("contacts_device_support", Analytics.getDefault())
        }
    }
}
