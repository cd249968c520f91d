/*
 * Picks the women's health screen from the stored first_womens_health flag. When the flag is true
 * it opens PhysiologyGoalsSettingActivity. When it is false or was never stored, the default false
 * applies and InitUserWomensHealthActivity opens. The flag is only read here, and no
 * device-connection check is made.
 */
package app.settings.click

import android.view.View
import com.dradanor.orunningplus.function.settings.SystemSetActivity
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingActivity
import com.dradanor.orunningplus.function.womensHealth.firstEntry.InitUserWomensHealthActivity
import app.util.PreferenceStore

class SystemSetWomensHealthClickListener(val activity: SystemSetActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (PreferenceStore.getBoolean("first_womens_health",false)) {
            activity.startTo(PhysiologyGoalsSettingActivity::class.java)
        } else {
            activity.startTo(InitUserWomensHealthActivity::class.java)
        }
    }
}
