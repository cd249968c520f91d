package app.drive

import com.dradanor.orunningplus.view.CommonDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeleteDialogListener(val dialog: CommonDialog) :
    CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        dialog.dismiss();
    }

    override fun onOkClick() {
        dialog.dismiss();
        DriveSyncManager.instance.apply {
            // Launched in GlobalScope on Dispatchers.IO, so the delete continues after the dialog is gone.
            GlobalScope.launch(Dispatchers.IO) { deleteSynFile() }
        }
    }
}
