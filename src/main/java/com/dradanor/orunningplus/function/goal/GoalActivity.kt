/*
 * Shows the goals held in the stored profile and edits one at a time through a one-column options
 * picker. initData writes each goal into its row: calories are cut to whole numbers, sleep is
 * divided by 60, and distance is converted to miles when "CURR_UNIT" is 1. onClick chooses the
 * option list and the preselected index for the tapped row and passes them to showPicker.
 * showPicker builds the picker around a GoalPickerListener, which gets this screen, the type code,
 * the options and the unit. The profile is read once, when the screen object is made.
 */
package com.dradanor.orunningplus.function.goal

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.sync.DeviceManager
import app.goal.picker.GoalPickerListener
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The daily goals kept in the profile: steps, distance, calories and the night's sleep. A tap on a
 * goal opens a picker; the pick is shown and stored (GoalPickerListener), and all but sleep go to
 * the connected watch with the profile.
 */
class GoalActivity : BaseActivity() {

    /** The profile whose goals are edited. */
    val goal: UserInfo = DeviceManager.getInstance().getUserInfo()

    /**
     * These are the type codes GoalPickerListener gets. Steps are passed as a literal 0, so 0
     * stands for steps.
     */
    val TYPE_DISTANCE = 1
    val TYPE_CALORIES = 2
    val TYPE_SLEEP = 3

    /**
     * These are the picker choices as strings. Steps run 1000 to 40000 in 1000s, distance 1 to 42,
     * calories 50 to 2000 in 50s, and sleep 4 to 12. onClick finds the preselected row by matching
     * strings against these lists.
     */
    private val stepOptions = (1..40).map { (it * 1000).toString() }
    private val distanceOptions = (1..42).map { it.toString() }
    private val caloriesOptions = (1..40).map { (it * 50).toString() }
    private val sleepOptions = (4..12).map { it.toString() }

    override fun getLayoutId(): Int = R.layout.activity_goal

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.dailygoal), true)
        findViewById<View>(R.id.rl_goal_set_steps).setOnClickListener(this)
        findViewById<View>(R.id.rl_goal_set_distance).setOnClickListener(this)
        findViewById<View>(R.id.rl_goal_set_calories).setOnClickListener(this)
        findViewById<View>(R.id.rl_goal_set_sleep).setOnClickListener(this)
    }

    override fun initData() {
        // Sleep uses integer division, so a stored 450 shows as 7. Calories are cut by toInt, so
        // 250.7 shows as 250.
        findViewById<TextView>(R.id.tv_goal_set_steps_value).text = "${goal.stepGoal} ${getString(R.string.goal_steps_unit)}"
        findViewById<TextView>(R.id.tv_goal_set_distance_value).text = "${formatDistance(goal.distanceGoal)} ${distanceUnit()}"
        findViewById<TextView>(R.id.tv_goal_set_calories_value).text = "${goal.caloriesGoal.toInt()} ${getString(R.string.caloriesunit)}"
        findViewById<TextView>(R.id.tv_goal_set_sleep_value).text = "${goal.sleepGoal / 60} ${getString(R.string.goal_sleep_unit)}"
    }

    override fun onClick(v: View) {
        when (v.id) {
            // indexOf gives -1 when the stored goal is not in the list, such as 12345 steps;
            // showPicker then preselects the first option. Distance is matched on the stored value
            // cut to a whole number, not on the miles figure shown, so 5.5 preselects "5".
            R.id.rl_goal_set_steps ->
                showPicker(getString(R.string.goal_steps), 0, stepOptions, stepOptions.indexOf(goal.stepGoal.toString()), getString(R.string.goal_steps_unit))
            R.id.rl_goal_set_distance ->
                showPicker(getString(R.string.goal_distance), TYPE_DISTANCE, distanceOptions, distanceOptions.indexOf(goal.distanceGoal.toInt().toString()), distanceUnit())
            R.id.rl_goal_set_calories ->
                showPicker(getString(R.string.goal_calories), TYPE_CALORIES, caloriesOptions, caloriesOptions.indexOf(goal.caloriesGoal.toInt().toString()), getString(R.string.caloriesunit))
            R.id.rl_goal_set_sleep ->
                showPicker(getString(R.string.goal_sleep), TYPE_SLEEP, sleepOptions, sleepOptions.indexOf((goal.sleepGoal / 60).toString()), getString(R.string.goal_sleep_unit))
        }
    }

    /** [km] in the unit chosen ("CURR_UNIT" 1: miles), with one decimal. */
    fun formatDistance(km: Float): String {
        // For example, 10 with "CURR_UNIT" 1 gives 6.21371, which is shown as "6.2". Locale.US
        // keeps the dot as the decimal sign whatever the device language.
        val value = if (PreferenceStore.getInt("CURR_UNIT", 0) == 1) km * 0.621371f else km
        return String.format(Locale.US, "%.1f", value)
    }

    private fun distanceUnit(): String =
        getString(if (PreferenceStore.getInt("CURR_UNIT", 0) == 1) R.string.unit_mile else R.string.unit_km)

    private fun showPicker(title: String, type: Int, options: List<String>, selected: Int, unit: String) {
        // The unit is handed to GoalPickerListener inside a Ref.ObjectRef holder, which is the
        // form its constructor takes.
        val unitRef = Ref.ObjectRef<String>()
        unitRef.element = unit
        val picker = OptionsPickerBuilder(this, GoalPickerListener(this, type, options, unitRef))
            .setTitleText(title)
            .setSubmitText(getString(R.string.ok))
            .setCancelText(getString(R.string.button_cancel))
            .setSubmitColor(iconColor)
            .setCancelColor(iconColor)
            .setSelectOptions(if (selected < 0) 0 else selected)
            .setDecorView(window.decorView.findViewById(android.R.id.content) as ViewGroup)
            .build<String>()
        // Passing null for the second and third lists leaves the picker with a single column.
        picker.setNPicker(options, null, null)
        picker.show()
    }
}
