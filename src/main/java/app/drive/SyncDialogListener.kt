package app.drive

import com.dradanor.orunningplus.view.CommonDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SyncDialogListener(val dialog: CommonDialog) :
    CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        dialog.dismiss();
    }

    override fun onOkClick() {
        dialog.dismiss();
        DriveSyncManager.instance.apply {
            // Launched in GlobalScope on Dispatchers.IO, so the sync outlives the dismissed dialog.
            GlobalScope.launch(Dispatchers.IO) { startSyncData() }
        }
    }
}
