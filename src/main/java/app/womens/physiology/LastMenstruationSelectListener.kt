/*
 * Stores a picked last menstruation date, saves it and refreshes its label. Unlike
 * DueDateSelectListener, it leaves the due date unchanged.
 */
package app.womens.physiology

import android.view.View
import app.device.sync.DeviceManager
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener
import java.util.Date

internal class LastMenstruationSelectListener(private val activity: PhysiologyGoalsSettingPregnancyActivity) :
    OnTimeSelectListener {

    override fun onTimeSelect(date: Date?, v: View?) {
        // A null date is stored as it is.
        activity.physiologyData.pregnancyLastTimeMenstruation = date
        DeviceManager.getInstance().save(activity.physiologyData)
        activity.updateLastMenstruationText()
    }
}
