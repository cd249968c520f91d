/*
 * initData marks the stored unit. Each tap goes through choose, which writes 0 (metric) or 1
 * (imperial) to "CURR_UNIT" and swaps the check marks. It then calls setUnit on the current device
 * manager. The advanced settings screen reads the same key, so a change made here shows there when
 * that screen next builds its views.
 */
package com.dradanor.orunningplus.function.unit

import android.view.View
import android.widget.ImageView
import app.device.sync.BleDeviceManager
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity

/**
 * The units: metric ("CURR_UNIT" 0) or imperial (1). The choice is stored and, when a watch is
 * connected, sent to it, as the advanced settings' switch does.
 */
class UnitSetActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_unit_set

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_unit), true)
        findViewById<View>(R.id.rl_unit_metric).setOnClickListener(this)
        findViewById<View>(R.id.rl_unit_imperial).setOnClickListener(this)
    }

    override fun initData() {
        // A missing value reads as 0, so metric is marked by default.
        showUnit(PreferenceStore.getInt("CURR_UNIT", 0) == 0)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_unit_metric -> choose(true)
            R.id.rl_unit_imperial -> choose(false)
        }
    }

    private fun choose(metric: Boolean) {
        PreferenceStore.putInt("CURR_UNIT", if (metric) 0 else 1)
        showUnit(metric)
        // With the safe call, a null currentManager skips the watch update, and only the stored
        // value and the marks change.
        BleDeviceManager.getInstance().currentManager?.setUnit(metric)
    }

    private fun showUnit(metric: Boolean) {
        // INVISIBLE keeps each mark's space, so the row layout stays the same.
        findViewById<ImageView>(R.id.iv_unit_metric).visibility = if (metric) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.iv_unit_imperial).visibility = if (metric) View.INVISIBLE else View.VISIBLE
    }
}
