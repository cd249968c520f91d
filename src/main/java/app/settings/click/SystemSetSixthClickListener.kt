/*
 * Forwards any click to SystemSetActivity.handleItemClick with index 6 for the held activity.
 */
package app.settings.click

import android.view.View
import com.dradanor.orunningplus.function.settings.SystemSetActivity

class SystemSetSixthClickListener(val activity: SystemSetActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        SystemSetActivity.handleItemClick(activity, 6)
    }
}
