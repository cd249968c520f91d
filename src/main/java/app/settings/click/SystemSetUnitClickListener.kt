/*
 * Opens UnitSetActivity through the settings activity's startTo on any click, with no
 * device-connection check.
 */
package app.settings.click

import android.view.View
import com.dradanor.orunningplus.function.settings.SystemSetActivity
import com.dradanor.orunningplus.function.unit.UnitSetActivity

class SystemSetUnitClickListener(val activity: SystemSetActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        activity.startTo(UnitSetActivity::class.java)
    }
}
