/*
 * Opens ContactActivity only while the BLE device manager reports a connection at click time.
 * Otherwise it shows the not-connected toast and stays on the settings screen.
 */
package app.settings.click

import android.view.View
import app.device.sync.BleDeviceManager
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.contact.ContactActivity
import com.dradanor.orunningplus.function.settings.SystemSetActivity

class SystemSetContactClickListener(val activity: SystemSetActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (BleDeviceManager.getInstance().isManagerConnected) {
            activity.startTo(ContactActivity::class.java)
        } else {
            activity.showToast(R.string.device_state_not_conn)
        }
    }
}
