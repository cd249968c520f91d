/*
 * Opens the start-reminder-day picker through showOptionsPicker, starting at the value stored on
 * the device. It passes the activity's cycle type, which is the value PeriodPickListener's
 * start-reminder branch checks.
 */
package app.womens.physiology

import android.view.View
import app.device.sync.DeviceManager
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity
import kotlin.jvm.internal.Ref

/**
 * 功能描述：月经第一天点击事件
 */

class StartReminderClickListener internal constructor(private val activity: PhysiologyGoalsSettingRemindActivity,private val selectedValue: Ref.IntRef) : View.OnClickListener {
    override fun onClick(v: View) {

        // The shared IntRef is refreshed from the device on every click.
        selectedValue.element = DeviceManager.getInstance().getMenstruation().startreminder

        val title = activity.getString(R.string.womensHealth_menstrualDay)
        val type = activity.cyclePickerType
        val startReminderItems = activity.startReminderItems
        val emptyItems = activity.emptyItems
        val selected = selectedValue.element

        // The start index is the stored day minus 1, e.g. day 3 opens at row 2.
        PhysiologyGoalsSettingRemindActivity.showOptionsPicker(activity, title, type, startReminderItems, emptyItems, selected - 1)


    }
}
