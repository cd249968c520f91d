/*
 * Closes the reminder settings screen, then reports "event_change_menstrual_cycle" through
 * StringUtils.sendEvent with the default EventBus.
 */
package app.womens.physiology

import android.view.View
import app.support.text.StringUtils
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity
import org.greenrobot.eventbus.EventBus as Analytics

internal class CloseRemindPageListener(private val activity: PhysiologyGoalsSettingRemindActivity) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        activity.finish()
        // finish() does not end this method, so the event is still sent after the close is
        // requested.
        StringUtils.sendEvent("event_change_menstrual_cycle", Analytics.getDefault())
    }
}
