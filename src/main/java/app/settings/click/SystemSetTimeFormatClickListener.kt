/*
 * Opens TimeFormatActivity only while the BLE device manager reports a connection, checked at
 * click time. Otherwise it shows the not-connected toast and leaves the user on the settings
 * screen.
 */
package app.settings.click

import android.view.View
import app.device.sync.BleDeviceManager
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.settings.SystemSetActivity
import com.dradanor.orunningplus.function.settings.TimeFormatActivity

class SystemSetTimeFormatClickListener(val activity: SystemSetActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (BleDeviceManager.getInstance().isManagerConnected) {
            activity.startTo(TimeFormatActivity::class.java)
        } else {
            activity.showToast(R.string.device_state_not_conn)
        }
    }
}
