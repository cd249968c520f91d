/*
 * Handles a picked pregnancy due date. It stores the date, derives the last menstruation date from
 * it and saves both. It then refreshes the due-date label and shows the setup page while
 * first-time setup is still on.
 */
package app.womens.physiology

import android.view.View
import app.device.sync.DeviceManager
import app.util.PreferenceStore
import com.conekt.nimble.R.id as ViewIds
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView
import java.util.Calendar
import java.util.Date

internal class DueDateSelectListener(private val activity: PhysiologyGoalsSettingPregnancyActivity) : OnTimeSelectListener {

    override fun onTimeSelect(date: Date?, v: View?) {
        activity.physiologyData.pregnancyDueDate = date

        val instance = Calendar.getInstance()
        // The date must be non-null here, because Calendar.setTime throws NullPointerException on
        // null.
        instance.time = date
        // Going back 280 days (40 weeks) gives the last menstruation date, which keeps the two
        // stored dates exactly 280 days apart.
        instance.add(Calendar.DATE, -280)

        activity.physiologyData.pregnancyLastTimeMenstruation = instance.time

        DeviceManager.getInstance().save(activity.physiologyData)

        // The label shows the value read back from DeviceManager and is left unchanged when that
        // value is null.
        val dueDate = DeviceManager.getInstance().getPhysiologyData().pregnancyDueDate
        if (dueDate != null) activity.findViewById<ThemeTextView>(ViewIds.tv_time_pregnancy_end).text =
            activity.formatDate(dueDate)

        // The preference defaults to true, so the setup page keeps appearing until
        // PregnancyToggleListener stores false.
        if (PreferenceStore.get("first_pregnancy_setting", true)) {
            activity.showFirstSetupPage()
        }
    }
}
