/*
 * Applies a picker choice to the goal screen: pickerType selects the goal kind, and the chosen
 * option is shown with the unit text held in dialogRef. The value is then written into
 * activity.goal and pushed through DeviceManager.holder(). The step, distance and calorie branches
 * call updateGoal and log a SELECT_TARGET event. The sleep branch converts the value and calls
 * saveGoal(…, false) instead, without an event.
 */
package app.goal.picker

import android.view.View
import com.conekt.nimble.R.id as ViewIds
import app.device.sync.DeviceManager
import app.support.text.StringUtils
import com.dradanor.orunningplus.function.goal.GoalActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.internal.Ref

class GoalPickerListener(
    val activity: GoalActivity,
    val pickerType: Int,
    val options: List<String>,
    val dialogRef: Ref.ObjectRef<*>
) : OnOptionsSelectListener {
    /**
     * Only option1 is read, as an index into options; an index past the end of the list throws
     * IndexOutOfBoundsException.
     */
    override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View) {
        // Branches are tested top to bottom, so the literal 0 wins over any TYPE_ constant that
        // also equals 0. A pickerType that matches no branch changes nothing.
        when (pickerType) {
            0 -> {
                val tvValue =
                    activity.findViewById<ThemeTextView>(ViewIds.tv_goal_set_steps_value)
                val sb = StringUtils.startBuilder(tvValue, "tv_goal_set_steps_value")
                StringUtils.setTextWithUnit(
                    sb.append(options[option1]).append(' '),
                    dialogRef.element as String,
                    tvValue
                )
                // toInt throws NumberFormatException on an option such as "10.5", after the label
                // has already been updated.
                activity.goal.setStepGoal(options[option1].toInt())
                DeviceManager.holder().updateGoal(activity.goal)
                StringUtils.trackEvent("SELECT_TARGET", EventBus.getDefault())
            }
            activity.TYPE_DISTANCE -> {
                // The label shows formatDistance of this value, while the goal stores the plain
                // parse; for example, an option of "5" is stored as 5.0f.
                val value2Num = options[option1].toFloat()
                val value2 =
                    activity.findViewById<ThemeTextView>(ViewIds.tv_goal_set_distance_value)
                val sb = StringUtils.startBuilder(
                    value2,
                    "tv_goal_set_distance_value"
                )
                StringUtils.setTextWithUnit(
                    sb.append(activity.formatDistance(value2Num)).append(' '),
                    dialogRef.element as String,
                    value2
                )
                activity.goal.setDistanceGoal(options[option1].toFloat())
                DeviceManager.holder().updateGoal(activity.goal)
                StringUtils.trackEvent("SELECT_TARGET", EventBus.getDefault())
            }
            activity.TYPE_CALORIES -> {
                val tvValue =
                    activity.findViewById<ThemeTextView>(ViewIds.tv_goal_set_calories_value)
                val sb = StringUtils.startBuilder(tvValue, "tv_goal_set_calories_value")
                StringUtils.setTextWithUnit(
                    sb.append(options[option1]).append(' '),
                    dialogRef.element as String,
                    tvValue
                )
                activity.goal.setCaloriesGoal(options[option1].toFloat())
                DeviceManager.holder().updateGoal(activity.goal)
                StringUtils.trackEvent("SELECT_TARGET", EventBus.getDefault())
            }
            activity.TYPE_SLEEP -> {
                // An option of "8" is stored as 480 below, while the label shows the unconverted
                // 8.
                val value = options[option1].toInt()
                val tvValue =
                    activity.findViewById<ThemeTextView>(ViewIds.tv_goal_set_sleep_value)
                StringUtils.setTextWithUnit(
                    StringBuilder().append(value).append(' '), dialogRef.element as String,
                    tvValue
                )
                // 睡眠目标以分钟保存
                activity.goal.setSleepGoal(value * 60)
                DeviceManager.holder().saveGoal(activity.goal, false)
            }
        }
    }
}
