/*
 * Opens MenstruationIntPregnancyActivity over the pregnancy settings screen. The settings screen
 * stays open, so Back returns to it.
 */
package app.womens.physiology

import android.view.View
import com.dradanor.orunningplus.function.womensHealth.MenstruationIntPregnancyActivity
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity

internal class OpenMenstruationIntPageListener(private val activity: PhysiologyGoalsSettingPregnancyActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        activity.startTo(MenstruationIntPregnancyActivity::class.java)
    }
}
