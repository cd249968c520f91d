/*
 * When the sign-in task succeeds, initializes the shared DriveSyncManager from the activity and
 * logs the account email.
 */
package app.drive

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnSuccessListener
import app.util.AppLogger
import com.dradanor.orunningplus.function.googleDrive.GoogleDirveActivity

class SignInSuccessListener(val activity: GoogleDirveActivity)  : OnSuccessListener<GoogleSignInAccount> {
    override fun onSuccess(signInAccount: GoogleSignInAccount?) {
        var Manager = DriveSyncManager.instance;
        Manager.initSignInAccount(activity);
        AppLogger.info("handleSignInResult: 登陆成功");
        // The !! throws if the task delivers a null account, after initialization has already run.
        var account = signInAccount!!.email;
        AppLogger.info("handleSignInResult: " + account);
    }
}
