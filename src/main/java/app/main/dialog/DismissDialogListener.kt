/*
 * Either button dismisses the dialog; OK then also calls ThemeColorHelper's onConfirm with the
 * application context.
 */
package app.main.dialog

import app.util.ThemeColorHelper
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.view.CommonDialog

//负责删除弹窗
internal class DismissDialogListener(private val dialog: CommonDialog) : CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        dialog.dismiss()
    }

    override fun onOkClick() {
        // Dismissal comes before onConfirm, so the dialog is already closing when onConfirm runs.
        dialog.dismiss()
        ThemeColorHelper.get().onConfirm(OSportApplciation.getContext())
    }
}
