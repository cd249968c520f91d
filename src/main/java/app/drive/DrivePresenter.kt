/*
 * Presenter actions the Drive screen invokes: sign-in, clearing sync data, and setting sync
 * interval and enablement.
 */
package app.drive

import app.base.BasePresenter
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

interface DrivePresenter: BasePresenter {
    fun onSignedIn(signInAccount: GoogleSignInAccount)
    fun detachView()
    fun clearSync()
    fun setSyncDayType(options1: Int)
    fun setSyncEnable(isChecked: Boolean)
    }
