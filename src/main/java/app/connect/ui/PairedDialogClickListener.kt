package app.connect.ui

import android.content.Intent
import android.provider.Settings
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.dradanor.orunningplus.view.CommonDialog

/** The watch is connected to the phone already: the dialog sends the user to the Bluetooth settings. */
class PairedDialogClickListener(val activity: ConnectActivity, val dialog: CommonDialog) :
    CommonDialog.OnClickBottomListener {
    override fun onPositiveClick() {
        dialog.dismiss()
        activity.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    override fun onNegtiveClick() {
        dialog.dismiss()
    }
}
