/*
 * Closes the pregnancy settings screen without saving, unlike ConfirmNoticeClickListener, which
 * saves first.
 */
package app.womens.physiology

import android.view.View
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingPregnancyActivity

internal class ClosePageClickListener(private val activity: PhysiologyGoalsSettingPregnancyActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.finish()
    }
}
