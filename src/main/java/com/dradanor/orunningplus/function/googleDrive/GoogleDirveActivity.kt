/*
 * Works as the DriveView half of a presenter pair: the show methods below are what the presenter
 * calls to fill in the page, and every user action is passed on to it. initData starts the
 * presenter, then checks the last signed-in account. An account that has granted the drive.file
 * scope is handed to DriveSyncManager and to the presenter. Anything else gets the signed-out
 * layout. Each action button first opens a confirmation CommonDialog, and its bottom-button
 * listener does the work. The frequency row opens a picker over the day-type labels.
 */
package com.dradanor.orunningplus.function.googleDrive

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.drive.DayTypePickerListener
import app.drive.DeleteDialogListener
import app.drive.DrivePresenter
import app.drive.DrivePresenterImpl
import app.drive.DriveSyncManager
import app.drive.DriveView
import app.drive.SignInDialogListener
import app.drive.SignInFailureListener
import app.drive.SignInSuccessListener
import app.drive.SignOutDialogListener
import app.drive.SyncDialogListener
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.view.CommonDialog
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.suke.widget.SwitchButton

/**
 * Google Drive backup: signing in with a Google account that lets the app keep its own files in
 * Drive, then the backup of the stored records to that Drive (now, or every 3, 7 or 30 days),
 * deleting the backup, and signing out. DrivePresenterImpl keeps the choices and shows them here.
 */
class GoogleDirveActivity : BaseActivity(), DriveView {

    /**
     * This stays null until setPresenter runs. Every use goes through presenter?., so calls made
     * before then do nothing.
     */
    private var drivePresenter: DrivePresenter? = null

    /** The presenter that DrivePresenterImpl hands this screen when it is made. */
    val presenter: DrivePresenter?
        get() = drivePresenter

    /**
     * These labels feed the frequency picker. They are read once in initInfo, and the list is
     * empty before that.
     */
    private var dayTypes: List<String> = emptyList()

    override fun setPresenter(presenter: DrivePresenter) {
        drivePresenter = presenter
    }

    /** The sign-in of an account that grants the app its own Drive files. */
    fun getSignInClient(): GoogleSignInClient = GoogleSignIn.getClient(
        this,
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope(DRIVE_FILE_SCOPE))
            .build()
    )

    override fun getLayoutId(): Int = R.layout.activity_google_drive

    override fun initInfo() {
        // This DrivePresenterImpl is made here; the presenter calls in initData and the listeners
        // reach it only through setPresenter.
        dayTypes = DrivePresenterImpl(this).dayTypeList
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_google_drive), true)
        findViewById<View>(R.id.tv_drive_sign_in).setOnClickListener(this)
        findViewById<View>(R.id.tv_drive_sign_out).setOnClickListener(this)
        findViewById<View>(R.id.tv_drive_sync).setOnClickListener(this)
        findViewById<View>(R.id.tv_drive_delete).setOnClickListener(this)
        findViewById<View>(R.id.rl_drive_day_type).setOnClickListener(this)
        // A change of the switch goes straight to the presenter, which keeps the choice.
        findViewById<SwitchButton>(R.id.sb_drive_sync).setOnCheckedChangeListener { _, isChecked ->
            presenter?.setSyncEnable(isChecked)
        }
    }

    override fun initData() {
        presenter?.start()
        val account = GoogleSignIn.getLastSignedInAccount(this)
        // Scope compares by its URI. An account signed in without drive.file, such as one granting
        // only email, is treated as signed out.
        if (account != null && account.grantedScopes.contains(Scope(DRIVE_FILE_SCOPE))) {
            DriveSyncManager.instance.initSignInAccount(this)
            presenter?.onSignedIn(account)
        } else {
            showSignedOut()
        }
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each factory receives the dialog just built, so its listener can close that dialog.
            // The sign-in and sign-out listeners also get this screen.
            R.id.tv_drive_sign_in -> confirm(R.string.drive_sign_in, R.string.drive_sign_in_message) { SignInDialogListener(this, it) }
            R.id.tv_drive_sign_out -> confirm(R.string.drive_sign_out, R.string.drive_sign_out_message) { SignOutDialogListener(this, it) }
            R.id.tv_drive_sync -> confirm(R.string.drive_sync_now, R.string.drive_sync_message) { SyncDialogListener(it) }
            R.id.tv_drive_delete -> confirm(R.string.drive_delete, R.string.drive_delete_message) { DeleteDialogListener(it) }
            R.id.rl_drive_day_type -> {
                // DayTypePickerListener receives the chosen frequency.
                val picker = OptionsPickerBuilder(this, DayTypePickerListener(this))
                    .setTitleText(getString(R.string.drive_frequency))
                    .setSubmitText(getString(R.string.ok))
                    .setCancelText(getString(R.string.button_cancel))
                    .setDecorView(window.decorView.findViewById(android.R.id.content) as ViewGroup)
                    .build<String>()
                picker.setNPicker(dayTypes, null, null)
                picker.show()
            }
        }
    }

    /** The sign-in page's answer (request 0): the account is taken on, or the page shows signed out. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored here.
        if (requestCode != 0) return
        // Both success listeners receive the signed-in account. SignInFailureListener handles a
        // cancelled or failed sign-in.
        GoogleSignIn.getSignedInAccountFromIntent(data)
            .addOnSuccessListener(SignInSuccessListener(this))
            .addOnSuccessListener { account -> presenter?.onSignedIn(account) }
            .addOnFailureListener(SignInFailureListener(this))
    }

    override fun showAccount(account: String) {
        findViewById<TextView>(R.id.tv_drive_account).text = account
    }

    override fun showLastSynced(date: String) {
        findViewById<TextView>(R.id.tv_drive_last_synced).text = date
    }

    override fun showSyncEnable(enabled: Boolean) {
        val switchButton = findViewById<SwitchButton>(R.id.sb_drive_sync)
        // The switch is only set when its state differs from the value given, so an unchanged
        // value leaves it alone.
        if (switchButton.isChecked != enabled) switchButton.isChecked = enabled
    }

    override fun showSyncDayType(syncDayType: String) {
        findViewById<TextView>(R.id.tv_drive_day_type).text = syncDayType
    }

    override fun showSignedIn() {
        findViewById<View>(R.id.ll_drive_signed_in).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_drive_sign_in).visibility = View.GONE
    }

    override fun showSignedOut() {
        findViewById<View>(R.id.ll_drive_signed_in).visibility = View.GONE
        findViewById<View>(R.id.tv_drive_sign_in).visibility = View.VISIBLE
        // The account and last-synced texts are cleared so that a previous account's details do
        // not stay on screen.
        showAccount("")
        showLastSynced("")
    }

    /**
     * The dialog is built and coloured before the listener factory gets it, and the listener is
     * attached before show.
     */
    private fun confirm(title: Int, message: Int, listener: (CommonDialog) -> CommonDialog.OnClickBottomListener) {
        val dialog = getDialog(this, getString(title), getString(message))
        setDiologColor(dialog)
        dialog.setOnClickBottomListener(listener(dialog))
        dialog.show()
    }

    companion object {
        /**
         * With this Drive scope the app can only reach files it created or opened itself, not the
         * user's whole Drive.
         */
        private const val DRIVE_FILE_SCOPE = "https://www.googleapis.com/auth/drive.file"
    }
}
