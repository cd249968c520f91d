/*
 * Forwards any click to HealthActivity.handleItemClick with index 2 for the held activity.
 */
package app.settings.click

import android.view.View
import com.dradanor.orunningplus.function.settings.HealthActivity

class HealthSecondaryClickListener(val activity: HealthActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        HealthActivity.handleItemClick(activity, 2)
    }
}
