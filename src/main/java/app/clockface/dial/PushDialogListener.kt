/*
 * Drives the bottom buttons of a push dialog: cancel only closes it, while OK first passes the
 * stored content to the device manager's sendFileToDevice and then closes it.
 */
package app.clockface.dial

import app.device.sync.BleDeviceManager
import com.dradanor.orunningplus.view.CommonDialog

class PushDialogListener(
    private val dialog: CommonDialog,
    private val content: String
) : CommonDialog.OnClickBottomListener {

    override fun onCancelClick() {
        dialog.dismiss()
    }

    override fun onOkClick() {
        BleDeviceManager.getInstance().sendFileToDevice(content)
        dialog.dismiss()
    }
}
