/*
 * On confirm, checks whether the last signed-in Google account already grants the drive.file
 * scope. If not, it starts the sign-in intent with request code 0; otherwise it passes the account
 * straight to the presenter's onSignedIn.
 */
package app.drive

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.Scope
import com.dradanor.orunningplus.function.googleDrive.GoogleDirveActivity
import com.dradanor.orunningplus.view.CommonDialog

class SignInDialogListener(val activity: GoogleDirveActivity, val dialog: CommonDialog) :
    CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        dialog.dismiss();
    }

    override fun onOkClick() {
        dialog.dismiss();
        var set = HashSet<Scope>(1)
        set.add(Scope("https://www.googleapis.com/auth/drive.file"))
        var account = GoogleSignIn.getLastSignedInAccount(activity)
        // A null account or a missing scope triggers a fresh sign-in.
        if (account == null || !account.grantedScopes.containsAll(set)) {
            activity.startActivityForResult(
                activity.getSignInClient().signInIntent,
                0
            );//启动Activity返回登陆后的用户信息;
        } else {
            activity.presenter?.onSignedIn(account);
        }
    }
}
