/*
 * Handles the bottom buttons of the activity's dialog: cancel dismisses it, while OK first runs
 * onConfirmAction when one is set and then dismisses.
 */
package app.dial.ui

import com.dradanor.orunningplus.function.dialNewDesign.CustomDialActivity
import com.dradanor.orunningplus.view.CommonDialog

/**
 * 对话框的图标确认和取消
 */
class DialDialogListener(private val activity: CustomDialActivity): CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        activity.dialog.dismiss()
    }

    override fun onOkClick() {
        activity.onConfirmAction?.invoke()
        activity.dialog.dismiss()
    }
}
