/*
 * Opens the physiology calendar and finishes the reminder settings screen, so going Back from the
 * calendar skips that screen.
 */
package app.womens.physiology

import android.view.View
import com.dradanor.orunningplus.function.womensHealth.CalenderPhysiologyActivity
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity

internal class OpenCalendarListener(private val activity: PhysiologyGoalsSettingRemindActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        activity.startTo(CalenderPhysiologyActivity::class.java)
        activity.finish()
    }
}
