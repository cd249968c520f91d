/*
 * Opens the device manager screen only when the current device is bound; otherwise it tells the
 * user with a toast.
 */
package app.today.listener

import android.view.View
import app.device.sync.DeviceManager as AppDeviceHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment
import com.dradanor.orunningplus.function.main.icTodaySpecific.ManagerSpecificActivity

class TodayManagerClickListener(private val fragment: IcTodaySpecificFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The check uses the stored bind flag, not a live BLE connection state.
        if (AppDeviceHolder.getInstance().getDevice().isBind) {
            fragment.startTo(ManagerSpecificActivity::class.java)
        } else {
            // The text comes from the application context, so it does not depend on the fragment
            // still being attached.
            val t = OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn)
            fragment.showToast(t)
        }
    }
}
