/*
 * The clock screen's data flow is short. initData marks the stored choice. Each row's tap goes
 * through choose, which stores the flag, swaps the two check marks and then posts a SETTINGS
 * message on the default EventBus. Whatever listens for that event does the sending.
 */
package com.dradanor.orunningplus.function.settings

import android.view.View
import android.widget.ImageView
import app.constants.EventKeys
import app.event.MessageEvent
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import org.greenrobot.eventbus.EventBus

/**
 * The watch's clock: 24-hour or 12-hour. The choice is stored as "IS_12HOURFORMAT" and sent to the
 * connected watch (the service's "SWITCH_HOUR_TYPE" command), as the advanced settings' switch does.
 */
class TimeFormatActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_time_format

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_time_format_title), true)
        findViewById<View>(R.id.rl_time_24).setOnClickListener(this)
        findViewById<View>(R.id.rl_time_12).setOnClickListener(this)
    }

    override fun initData() {
        // When nothing is stored yet, the default false marks the 24-hour row.
        showFormat(PreferenceStore.getBoolean("IS_12HOURFORMAT", false))
    }

    override fun onClick(v: View) {
        // Clicks from any other view fall through the when and do nothing.
        when (v.id) {
            R.id.rl_time_24 -> choose(false)
            R.id.rl_time_12 -> choose(true)
        }
    }

    /**
     * The flag is stored before the event is posted, so a handler that reads "IS_12HOURFORMAT"
     * sees the new choice.
     */
    private fun choose(is12Hour: Boolean) {
        PreferenceStore.putBoolean("IS_12HOURFORMAT", is12Hour)
        showFormat(is12Hour)
        EventBus.getDefault().post(MessageEvent(EventKeys.SETTINGS, "SWITCH_HOUR_TYPE"))
    }

    private fun showFormat(is12Hour: Boolean) {
        // INVISIBLE, not GONE, keeps each mark's space, so the rows do not shift when the choice
        // changes.
        findViewById<ImageView>(R.id.iv_time_12).visibility = if (is12Hour) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.iv_time_24).visibility = if (is12Hour) View.INVISIBLE else View.VISIBLE
    }
}
