/*
 * Shows the app name and version and, for a bound watch with a known address, that watch's name,
 * address and firmware. Tapping the update row opens the diagnostics screen.
 */
package com.dradanor.orunningplus.function.about

import android.widget.TextView
import app.device.sync.DeviceManager
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.diagnostics.DiagnosticsActivity
import com.dradanor.orunningplus.base.BaseActivity

/** About: the app's name and version, the bound watch's name, address and firmware, and the app's update check. */
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.about_title), true)
        findViewById<TextView>(R.id.tv_about_update).setOnClickListener { startTo(DiagnosticsActivity::class.java) }
    }

    override fun initData() {
        // A null name or version shows as an empty string instead of the word null.
        findViewById<TextView>(R.id.tv_about_app).text = getString(
            R.string.about_app_version, ThemeColorHelper.getAppName(this) ?: "", ThemeColorHelper.getAppVersion(this) ?: ""
        )
        val device = DeviceManager.getInstance().getDeviceInfo()
        // Both checks must hold. A watch marked bound but with an empty address still gets the
        // no-device text.
        findViewById<TextView>(R.id.tv_about_device).text = if (device.isBind && device.bleAddress.isNotEmpty()) {
            getString(R.string.about_device, device.bleName, device.bleAddress, device.version)
        } else {
            getString(R.string.settings_no_device)
        }
    }
}
