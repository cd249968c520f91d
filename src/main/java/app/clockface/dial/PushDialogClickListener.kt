/*
 * Backs a confirmation dialog's two buttons: OK sends the stored content to the device through
 * sendFileToDevice and then dismisses the dialog, while cancel only dismisses it.
 */
package app.clockface.dial

import app.device.sync.BleDeviceManager
import com.dradanor.orunningplus.view.CommonDialog

class PushDialogClickListener(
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
