/*
 * Expands or collapses the last menstruation row. It flips the activity's
 * isLastMenstruationExpanded flag, shows or hides the row and swaps the icon (women_down when
 * open, women_up when closed). It then persists the new state.
 */
package app.womens.physiology

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.conekt.nimble.R.id as ViewIds
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity
import app.util.PreferenceStore

internal class ToggleLastMenstruationVisibility(private val activity: PhysiologyGoalsSettingPregnancyActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // The flag is flipped before the branch, so the branch acts on the new state.
        activity.isLastMenstruationExpanded = !activity.isLastMenstruationExpanded
        val resId: Int
        if (activity.isLastMenstruationExpanded) {
            resId = R.mipmap.women_down
            activity.findViewById<RelativeLayout>(ViewIds.rl_reminder_set_pregnancy_lastmenstruation).visibility =
                View.VISIBLE
        } else {
            resId = R.mipmap.women_up
            // GONE is used rather than INVISIBLE, so the collapsed row takes no layout space.
            activity.findViewById<RelativeLayout>(ViewIds.rl_reminder_set_pregnancy_lastmenstruation).visibility =
                View.GONE
        }
        (activity.findViewById<ImageView>(ViewIds.tv_time_howlonglast2)).setImageResource(resId)
        // The state is stored under "first_confinement_setting", where true means expanded.
        PreferenceStore.put(
            "first_confinement_setting",
            activity.isLastMenstruationExpanded
        )
    }
}
