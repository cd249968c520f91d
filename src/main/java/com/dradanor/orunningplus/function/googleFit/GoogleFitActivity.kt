/*
 * The status label and the action button follow GoogleFitHistory.isAuthorized, which is read
 * afresh on each showState, not the stored "GOOGLE_FIT_IS_OPEN" flag. A tap either revokes access
 * at once or starts Google's permission request for fitnessOptions. The answer to that request
 * returns in onActivityResult, which stores the flag, posts the event and redraws.
 */
package com.dradanor.orunningplus.function.googleFit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.data.callbacks.GoogleFitHistory
import app.event.MessageEvent
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import org.greenrobot.eventbus.EventBus

/**
 * Google Fit: whether the app may write the day's steps, calories, distance and heart rate to the
 * user's Fit account ("GOOGLE_FIT_IS_OPEN"), and the button that asks Google for that access or,
 * once given, takes it back. The answer is posted as GOOGLEFIT_AUTHORIZE_SUCCESS or _FAILED for
 * the settings page's switch.
 */
class GoogleFitActivity : BaseActivity() {

    /**
     * Only write access is asked for: step count, calories and distance, each in its delta and
     * aggregate form, plus heart rate. The same options choose the account and make up the
     * permission request.
     */
    private val fitnessOptions = FitnessOptions.builder()
        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
        .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
        .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
        .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
        .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
        .build()

    override fun getLayoutId(): Int = R.layout.activity_google_fit

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_googlefit), true)
        findViewById<View>(R.id.tv_google_fit_action).setOnClickListener(this)
    }

    override fun initData() {
        showState()
    }

    override fun onClick(v: View) {
        if (v.id != R.id.tv_google_fit_action) return
        if (GoogleFitHistory.getInstance().isAuthorized(this)) {
            // On this path the flag is cleared and the screen redrawn straight after the revoke
            // call, and no event is posted.
            GoogleFitHistory.getInstance().revokeAuthorization()
            PreferenceStore.put("GOOGLE_FIT_IS_OPEN", false)
            showState()
        } else {
            // getAccountForExtension gives an account usable with these options, and
            // requestPermissions shows Google's consent page for it.
            GoogleSignIn.requestPermissions(
                this, REQUEST_FIT, GoogleSignIn.getAccountForExtension(this, fitnessOptions), fitnessOptions
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_FIT) return
        // Both conditions must hold. For example, RESULT_OK while isAuthorized is still false
        // stores false and posts FAILED. A cancelled request also posts FAILED and shows the
        // toast.
        val isOpen = resultCode == Activity.RESULT_OK && GoogleFitHistory.getInstance().isAuthorized(this)
        PreferenceStore.put("GOOGLE_FIT_IS_OPEN", isOpen)
        if (isOpen) {
            EventBus.getDefault().post(MessageEvent("GOOGLEFIT_AUTHORIZE_SUCCESS"))
        } else {
            EventBus.getDefault().post(MessageEvent("GOOGLEFIT_AUTHORIZE_FAILED"))
            showToast(R.string.google_fit_not_authorized)
        }
        showState()
    }

    private fun showState() {
        val authorized = GoogleFitHistory.getInstance().isAuthorized(this)
        findViewById<TextView>(R.id.tv_google_fit_state).setText(
            if (authorized) R.string.google_fit_authorized else R.string.google_fit_not_authorized
        )
        findViewById<TextView>(R.id.tv_google_fit_action).setText(
            if (authorized) R.string.google_fit_disconnect else R.string.google_fit_connect
        )
    }

    companion object {
        /** The request of Fit access; the main screen answers the same code. */
        const val REQUEST_FIT = 1
    }
}
