/*
 * Sets up the health reminder screen. Each of the four rows gets its own click listener, and each
 * listener is built with this activity. The companion's static handleItemClick starts
 * ReminderSetActivity with the chosen reminder type. Unlike the advanced settings screen's
 * version, this one opens the screen without checking whether a watch is connected.
 */
package com.dradanor.orunningplus.function.settings

import android.content.Intent
import app.settings.click.HealthNinthClickListener
import app.settings.click.HealthPrimaryClickListener
import app.settings.click.HealthSecondaryClickListener
import app.settings.click.HealthTenthClickListener
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.advanced.ReminderSetActivity
import kotlinx.android.synthetic.main.activity_health_remind.*

/** The health reminders: sitting too long, drinking water, medicine and meetings. */
class HealthActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_health_remind

    override fun initInfo() {
    }

    override fun initView() {
        // The toolbar shows the screen's title, and the true argument is passed on to initToolbar
        // as its flag.
        initToolbar(getString(R.string.settings_health_reminders), true)
        rl_health_sedentary.setOnClickListener(HealthPrimaryClickListener(this))
        rl_health_drink.setOnClickListener(HealthSecondaryClickListener(this))
        rl_health_medicine.setOnClickListener(HealthNinthClickListener(this))
        rl_health_meeting.setOnClickListener(HealthTenthClickListener(this))
    }

    override fun initData() {
    }

    companion object {
        /** Opens the reminder screen for [remindType] (0 sedentary, 2 drink, 9 medicine, 10 meeting). */
        @JvmStatic
        fun handleItemClick(activity: HealthActivity, remindType: Int) {
            // The reminder type goes in as an Int under "RemindType", so the reminder screen must
            // read it with that key and type.
            val intent = Intent(activity, ReminderSetActivity::class.java)
            intent.putExtra("RemindType", remindType)
            activity.startActivity(intent)
        }
    }
}
