/*
 * On confirm, signs out of the Google client and has the presenter delete the stored sync settings
 * and show the signed-out view; cancel only dismisses.
 */
package app.drive

import com.dradanor.orunningplus.function.googleDrive.GoogleDirveActivity
import com.dradanor.orunningplus.view.CommonDialog

class SignOutDialogListener(val activity: GoogleDirveActivity, val dialog: CommonDialog) :
    CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        dialog.dismiss();
    }

    override fun onOkClick() {
        dialog.dismiss();
        activity.getSignInClient().signOut();
        activity.presenter?.clearSync();
    }
}
