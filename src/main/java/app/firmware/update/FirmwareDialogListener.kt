/*
 * Closes the dialog held in dialogRef on either button, and the OK button also finishes the update
 * activity.
 */
package app.firmware.update

import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.dradanor.orunningplus.view.CommonDialog
import kotlin.jvm.internal.Ref

class FirmwareDialogListener(
    val activity: FirmwareUpdateActivity,
    val dialogRef: Ref.ObjectRef<*>
) : CommonDialog.OnClickBottomListener {
    /**
     * dialogRef.element must already hold a CommonDialog when a button fires; a null or any other
     * value makes the cast throw.
     */
    override fun onOkClick() {
        (dialogRef.element as CommonDialog).dismiss()
        activity.finish()
    }

    override fun onCancelClick() {
        (dialogRef.element as CommonDialog).dismiss()
    }
}
