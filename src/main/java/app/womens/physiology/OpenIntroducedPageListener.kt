/*
 * Opens the menstruation introduction page over the reminder settings screen. That screen stays
 * open, so Back returns to it.
 */
package app.womens.physiology

import android.view.View
import com.dradanor.orunningplus.function.womensHealth.MenstruationIntroducedActivity
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity

internal class OpenIntroducedPageListener(private val activity: PhysiologyGoalsSettingRemindActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        activity.startTo(MenstruationIntroducedActivity::class.java)
    }
}
