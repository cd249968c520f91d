/*
 * Handles a click by checking the firmware-check button: if it is enabled, the update screen
 * closes; if it is disabled, only a tip toast is shown.
 */
package app.firmware.update

import android.view.View
import android.widget.Button
import com.conekt.nimble.R.id as ViewIds
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.dradanor.orunningplus.function.main.MainActivity

class FirmwareCheckClickListener(val activity: FirmwareUpdateActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val button = activity.findViewById<Button>(ViewIds.bt_firmware_check)
        if (button.isEnabled) {
            // MainActivity is started before finish() only when isUnfinished is true; otherwise
            // the activity is simply finished.
            if (activity.isUnfinished) {
                activity.startToNewTask(MainActivity::class.java)
            }
            activity.finish()
        } else {
            activity.showToast(R.string.firm_send_tip)
        }
    }
}
