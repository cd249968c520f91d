package com.dradanor.orunningplus.function.main.startSport

import android.view.View
import android.widget.TextView
import app.sport.gps.tracking.DistanceOptionsListener
import app.sport.gps.tracking.FinishClickListener
import app.sport.gps.tracking.MotionTabListener
import app.sport.gps.tracking.PickerValueListener
import app.util.PaceFormatter
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.view.PickerScrollView.PickerScrollView
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip
import com.dradanor.orunningplus.view.them.ThemeTextView
import java.util.Locale

/**
 * The GPS sport's goals ("SETTINGS_TYPE" 1) or its voice settings (0). The goals page has a tab
 * each for the distance, time and calories goal, picked on a scroll picker and stored at once
 * (VOICE_DISTANCE km, VOICE_TIME s, VOICE_CALORIES kcal); the sport announces each goal when it
 * is reached. The voice page sets how often the distance is announced (REPEAT_VOICE_DISTANCE, in
 * half units).
 */
class MotionSettingsActivity : BaseActivity() {

    /** Distance goals, 0.5 to 50.0 km. */
    val distanceOptions: List<String> = (1..100).map { String.format(Locale.US, "%.1f", it / 2f) }

    /** Time goals, 10 minutes to 3 hours, as 00:minutes:00. */
    val timeOptions: List<String> = (2..36).map { "00:${it * 5}:00" }

    /** Calorie goals, 50 to 2000 kcal. */
    val calorieOptions: List<String> = (1..40).map { (it * 50).toString() }

    override fun getLayoutId(): Int = R.layout.activity_motion_settings

    override fun initInfo() {
    }

    override fun initView() {
        val goals = intent.getIntExtra("SETTINGS_TYPE", 0) == 1
        findViewById<TextView>(R.id.toolbar_title).text =
            getString(if (goals) R.string.gpssport_goal else R.string.gpssport_settings)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_finish).setOnClickListener(FinishClickListener(this))
        findViewById<View>(R.id.ll_goal).visibility = if (goals) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ll_voice).visibility = if (goals) View.GONE else View.VISIBLE

        val picker = findViewById<PickerScrollView>(R.id.pv_test)
        picker.setOnSelectListener(PickerValueListener(this))
        val tabs = findViewById<NavigationTabStrip>(R.id.nts_goal)
        tabs.setTitles(R.string.gpssport_goal_distance, R.string.gpssport_goal_time, R.string.gpssport_goal_calories)
        tabs.setOnTabStripSelectedIndexListener(MotionTabListener(this))
        tabs.setTabIndex(0, true)
        picker.setSelected(findViewById<ThemeTextView>(R.id.tv_text_main).text.toString())

        val interval = PreferenceStore.getInt("REPEAT_VOICE_DISTANCE", 2)
        findViewById<ThemeTextView>(R.id.tv_text).text = "${interval.toFloat() / 2} ${PaceFormatter.distanceUnit()}"
        findViewById<View>(R.id.rl_voice_interval).setOnClickListener { showIntervalPicker() }
    }

    override fun initData() {
    }

    /** Half a unit to five units; DistanceOptionsListener stores the pick. */
    private fun showIntervalPicker() {
        val title = getString(R.string.gpssport_voice_interval)
        val items = (1..10).map { "${it.toFloat() / 2} ${PaceFormatter.distanceUnit()}" }
        val picker = OptionsPickerBuilder(this, DistanceOptionsListener(this, title))
            .setTitleText(title)
            .setSelectOptions(PreferenceStore.getInt("REPEAT_VOICE_DISTANCE", 2) - 1)
            .build<String>()
        picker.setNPicker(items, null, null)
        picker.show()
    }
}
