/*
 * Switches the activity to its signed-out state whenever the sign-in task fails; the exception is
 * ignored.
 */
package app.drive

import com.google.android.gms.tasks.OnFailureListener
import com.dradanor.orunningplus.function.googleDrive.GoogleDirveActivity

class SignInFailureListener(val activity: GoogleDirveActivity)  : OnFailureListener {
    override fun onFailure(exception: Exception) {
        activity.showSignedOut();
    }
}
