/*
 * Opens AGPSActivity through the settings activity's startTo on any click, with no
 * device-connection check.
 */
package app.settings.click

import android.view.View
import com.dradanor.orunningplus.function.agps.AGPSActivity
import com.dradanor.orunningplus.function.settings.SystemSetActivity

class SystemSetAgpsClickListener(val activity: SystemSetActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        activity.startTo(AGPSActivity::class.java)
    }
}
