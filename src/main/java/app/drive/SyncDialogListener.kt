package app.drive

import com.dradanor.orunningplus.view.CommonDialog
import f0.a.d0_2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SyncDialogListener(val dialog: CommonDialog) :
    CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        dialog.dismiss();
    }

    override fun onOkClick() {
        dialog.dismiss();
        DriveSyncManager.getInstance().apply {
            // Launched in GlobalScope on d0_2.b, so the sync outlives the dismissed dialog.
            GlobalScope.launch(d0_2.b) { startSyncData() }
        }
    }
}
