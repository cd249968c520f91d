/*
 * Both buttons dismiss the dialog, reset the activity's contactTipShown flag and call
 * showContactDialog. OK then also starts the system Bluetooth settings screen.
 */
package app.main.dialog

import android.content.Intent
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.view.CommonDialog

//关闭弹窗，确定时跳转到蓝牙设置
internal class BluetoothSettingsListener(private val activity: MainActivity, private val dialog: CommonDialog) : CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        dialog.dismiss()
        // contactTipShown is reset before showContactDialog is called.
        activity.contactTipShown = false
        activity.showContactDialog()
    }

    override fun onOkClick() {
        dialog.dismiss()
        activity.contactTipShown = false
        activity.showContactDialog()
        // Settings are launched after the contact dialog is requested, so both are queued on the
        // same click.
        activity.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
    }
}
