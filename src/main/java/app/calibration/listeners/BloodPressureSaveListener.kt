/*
 * Saves whatever sbp and dbp the activity currently holds, such as a grade preset. The dialog
 * closes, the user gets "sbp/dbp", the user is sent to DeviceManager, and onBloodPressureSet runs
 * last.
 */
package app.calibration.listeners

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.device.sync.DeviceManager
import app.util.AppLogger
import com.dradanor.orunningplus.function.ecg.CalibrationActivity

class BloodPressureSaveListener(
    private val activity: CalibrationActivity,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        activity.user.setBloodPressure("" + activity.sbp + "/" + activity.dbp)
        AppLogger.log("sbp ".plus(activity.sbp).plus(" dbp").plus(activity.dbp))
        AppLogger.log("user " + activity.user.toString() + " ")
        DeviceManager.getInstance().setUserInfo(activity.user)
        activity.onBloodPressureSet()
    }
}
