/*
 * Confirms the pregnancy notice by recording "first_notice" as true, saving the activity's
 * physiology data through DeviceManager and then closing the screen.
 */
package app.womens.physiology

import android.view.View
import app.device.sync.DeviceManager
import app.util.PreferenceStore
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity

internal class ConfirmNoticeClickListener(private val activity: PhysiologyGoalsSettingPregnancyActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        PreferenceStore.put("first_notice", true)
        DeviceManager.getInstance().save(activity.physiologyData)
        activity.finish()
    }
}
