package com.dradanor.orunningplus.function.special

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity

/**
 * The permissions the system grants outside the usual prompts, each with its state and a tap that
 * opens its system page: reading notifications (for forwarding them to the watch), running
 * unrestricted by battery optimisation (to keep the watch connected), and the app's own page for
 * the maker's background and autostart settings.
 */
class SpecialPermissionActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_special_permission

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_special_permission), true)
        findViewById<View>(R.id.rl_special_notification).setOnClickListener(this)
        findViewById<View>(R.id.rl_special_battery).setOnClickListener(this)
        findViewById<View>(R.id.rl_special_background).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        showState(R.id.tv_special_notification_state,
            NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName))
        showState(R.id.tv_special_battery_state, isIgnoringBatteryOptimizations())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_special_notification -> open(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            R.id.rl_special_battery -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                open(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName")))
            }
            R.id.rl_special_background ->
                open(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
        }
    }

    private fun showState(viewId: Int, granted: Boolean) {
        findViewById<TextView>(viewId).setText(if (granted) R.string.special_granted else R.string.special_not_granted)
    }

    private fun open(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showToast(R.string.special_no_page)
        }
    }
}
