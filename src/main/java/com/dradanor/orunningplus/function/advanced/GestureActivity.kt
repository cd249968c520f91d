package com.dradanor.orunningplus.function.advanced

import app.device.sync.BleDeviceManager
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.suke.widget.SwitchButton

/**
 * The watch's wake gestures: raising the arm ("IS_RAISE") and turning the wrist ("IS_WRIST") light
 * the screen. Each switch stores its choice, and the connected watch gets both (the own protocol's
 * gesture command, the CRP watches' quick view).
 */
class GestureActivity : BaseActivity() {

    private lateinit var raiseSwitch: SwitchButton
    private lateinit var wristSwitch: SwitchButton

    override fun getLayoutId(): Int = R.layout.activity_gesture

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_wake_up), true)
        raiseSwitch = findViewById(R.id.sb_gesture_raise)
        wristSwitch = findViewById(R.id.sb_gesture_wrist)
    }

    override fun initData() {
        raiseSwitch.isChecked = PreferenceStore.getBoolean("IS_RAISE", false)
        wristSwitch.isChecked = PreferenceStore.getBoolean("IS_WRIST", false)
        raiseSwitch.setOnCheckedChangeListener { _, isChecked ->
            PreferenceStore.put("IS_RAISE", isChecked)
            sendGestures()
        }
        wristSwitch.setOnCheckedChangeListener { _, isChecked ->
            PreferenceStore.put("IS_WRIST", isChecked)
            sendGestures()
        }
    }

    private fun sendGestures() {
        val raise = PreferenceStore.getBoolean("IS_RAISE", false)
        val wrist = PreferenceStore.getBoolean("IS_WRIST", false)
        BleDeviceManager.getInstance().currentManager?.let { manager ->
            manager.sendWristGesture(raise, wrist)
            manager.setQuickView(true, wrist)
        }
    }
}
