package com.dradanor.orunningplus.function.agps

import android.widget.TextView
import app.device.sync.BleDeviceManager
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity

/**
 * AGPS (assisted GPS): whether the bound watch takes assisted GPS data (the watch reports it in
 * its functions, stored as "device_support_agps") and whether it is connected to receive it.
 */
class AGPSActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_agps

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_agps), true)
    }

    override fun initData() {
        val supported = PreferenceStore.getBoolean("device_support_agps", false)
        findViewById<TextView>(R.id.tv_agps_support).setText(
            if (supported) R.string.agps_supported else R.string.agps_not_supported
        )
        findViewById<TextView>(R.id.tv_agps_state).setText(
            if (BleDeviceManager.getInstance().isManagerConnected()) R.string.agps_connected else R.string.device_state_not_conn
        )
    }
}
