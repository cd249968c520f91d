package com.dradanor.orunningplus.function.settings

import android.content.Intent
import app.device.sync.BleDeviceManager
import app.settings.click.SystemSetAboutClickListener
import app.settings.click.SystemSetAgpsClickListener
import app.settings.click.SystemSetContactClickListener
import app.settings.click.SystemSetDisplayClickListener
import app.settings.click.SystemSetEighthClickListener
import app.settings.click.SystemSetFirstClickListener
import app.settings.click.SystemSetGestureClickListener
import app.settings.click.SystemSetHealthClickListener
import app.settings.click.SystemSetLanguageClickListener
import app.settings.click.SystemSetSixthClickListener
import app.settings.click.SystemSetThirdClickListener
import app.settings.click.SystemSetTimeFormatClickListener
import app.settings.click.SystemSetUnitClickListener
import app.settings.click.SystemSetWomensHealthClickListener
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.advanced.ReminderSetActivity
import kotlinx.android.synthetic.main.activity_system_set.*
import unnamed.SwitchCheckListener

/**
 * The advanced settings: the unit (metric or imperial) and the 12-hour clock, each sent to the
 * watch (a tap on either row opens its own screen); the today page's style; AGPS; the app's
 * language; the watch's contacts; the wake gestures, the health reminders and the reminders of heart
 * rate, do not disturb, temperature and health, which need the watch connected; about.
 */
class SystemSetActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_system_set

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_advanced), true)
        val metric = PreferenceStore.getInt("CURR_UNIT", 0) == 0
        sb_unit.isChecked = metric
        tv_unit.setText(if (metric) R.string.display_metr else R.string.display_imperial)
        sb_time_format.isChecked = PreferenceStore.getBoolean("IS_12HOURFORMAT", false)
        sb_unit.setOnCheckedChangeListener(SwitchCheckListener(0, this))
        sb_time_format.setOnCheckedChangeListener(SwitchCheckListener(1, this))
        rl_system_display.setOnClickListener(SystemSetDisplayClickListener(this))
        rl_system_gesture.setOnClickListener(SystemSetGestureClickListener(this))
        rl_system_health.setOnClickListener(SystemSetHealthClickListener(this))
        rl_system_womens_health.setOnClickListener(SystemSetWomensHealthClickListener(this))
        rl_system_hr.setOnClickListener(SystemSetFirstClickListener(this))
        rl_system_disturb.setOnClickListener(SystemSetThirdClickListener(this))
        rl_system_temp.setOnClickListener(SystemSetSixthClickListener(this))
        rl_system_healthy.setOnClickListener(SystemSetEighthClickListener(this))
        rl_system_about.setOnClickListener(SystemSetAboutClickListener(this))
        rl_system_unit.setOnClickListener(SystemSetUnitClickListener(this))
        rl_system_time_format.setOnClickListener(SystemSetTimeFormatClickListener(this))
        rl_system_agps.setOnClickListener(SystemSetAgpsClickListener(this))
        rl_system_language.setOnClickListener(SystemSetLanguageClickListener(this))
        rl_system_contact.setOnClickListener(SystemSetContactClickListener(this))
    }

    override fun initData() {
    }

    companion object {
        /**
         * The reminder rows: [remindType] is the reminder the screen sets (1 heart rate, 3 do not
         * disturb, 6 temperature, 8 health), opened while the watch is connected.
         */
        @JvmStatic
        fun handleItemClick(activity: SystemSetActivity, remindType: Int) {
            if (BleDeviceManager.getInstance().isManagerConnected()) {
                val intent = Intent(activity, ReminderSetActivity::class.java)
                intent.putExtra("RemindType", remindType)
                activity.startActivity(intent)
            } else {
                activity.showToast(R.string.device_state_not_conn)
            }
        }
    }
}
