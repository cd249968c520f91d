package com.dradanor.orunningplus.function.diagnostics

import android.graphics.drawable.Drawable
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.diagnostics.UpdateCheckCompleteListener
import app.ui.diagnostics.UpdateCheckFailureListener
import app.ui.diagnostics.UpdateCheckSuccessListener
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager

/**
 * The app's update check: asks the app store whether a newer version is out. The app's image
 * then shows the answer: up to date, or flickering while an update is available, when a tap on
 * it opens the app's store page (UpdateCheckSuccessListener).
 */
class DiagnosticsActivity : BaseActivity() {

    var updateAvailableBackground: Drawable? = null
    var upToDateBackground: Drawable? = null

    /** The store answered that no immediate update is available. */
    var isUpToDate = false

    /** The store has answered. */
    var isChecked = false

    override fun getLayoutId(): Int = R.layout.activity_diagnostics

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.diagnostics_title), true)
        updateAvailableBackground = ContextCompat.getDrawable(this, R.mipmap.diagnostics_update_available)
        upToDateBackground = ContextCompat.getDrawable(this, R.mipmap.diagnostics_up_to_date)
        findViewById<TextView>(R.id.tv_diagnostics_version).text =
            getString(R.string.diagnostics_version, ThemeColorHelper.getVersionName(this))
    }

    override fun initData() {
        updateDisplay()
        updateManager.appUpdateInfo
            .addOnSuccessListener(UpdateCheckSuccessListener<AppUpdateInfo>(this))
            .addOnFailureListener(UpdateCheckFailureListener)
            .addOnCompleteListener(UpdateCheckCompleteListener)
    }

    /** Makes [view] fade out and in again and again, to draw the eye to it. */
    fun setFlickerAnimation(view: ImageView) {
        val animation = AlphaAnimation(1f, 0.2f)
        animation.duration = 600
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        view.startAnimation(animation)
    }

    /** Shows the state of the check: under way, up to date, or an update to get. */
    fun updateDisplay() {
        findViewById<TextView>(R.id.tv_diagnostics_state).setText(
            when {
                !isChecked -> R.string.diagnostics_checking
                isUpToDate -> R.string.diagnostics_up_to_date
                else -> R.string.diagnostics_update_available
            }
        )
    }

    companion object {
        /**
         * The app store's update service. Google Play is not on this host: Play's own fake
         * manager stands for it and answers "no update" unless a run sets one on it.
         */
        @JvmStatic
        val updateManager: FakeAppUpdateManager by lazy { FakeAppUpdateManager(OSportApplciation.getContext()) }
    }
}
