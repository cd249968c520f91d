/*
 * Handles the manual-entry blood-pressure dialog. The dialog closes first, whatever the input.
 * When both fields hold text, they are parsed into the activity's sbp and dbp, written to the
 * user, sent to DeviceManager, and onBloodPressureSet runs last. If either field is empty, only
 * the cant_null toast is shown.
 */
package app.calibration.listeners

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.device.sync.DeviceManager
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.ecg.CalibrationActivity

class BloodPressureConfirmListener(
    private val activity: CalibrationActivity, private val dialog: AlertDialog,
    private val sbpInput: EditText, private val dbpInput: EditText
) : View.OnClickListener {

    override fun onClick(v: View) { // 点击保存按钮
        dialog.dismiss()
        if (sbpInput.getText() != null && sbpInput.getText().length != 0 && dbpInput.getText() != null && dbpInput.getText().length != 0) {
            activity.sbp = sbpInput.getText().toString().toInt()
            activity.dbp = dbpInput.getText().toString().toInt()
            // Inputs 120 and 80 give the string "120/80".
            activity.user.setBloodPressure("" + activity.sbp + "/" + activity.dbp)
            DeviceManager.getInstance().setUserInfo(activity.user)
            activity.onBloodPressureSet()
        } else {
            activity.showToast(R.string.cant_null)
        }
    }
}
