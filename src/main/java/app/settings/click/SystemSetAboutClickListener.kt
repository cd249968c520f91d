/*
 * Opens AboutActivity through the settings activity's startTo on any click, with no
 * device-connection check.
 */
package app.settings.click

import android.view.View
import com.dradanor.orunningplus.function.about.AboutActivity
import com.dradanor.orunningplus.function.settings.SystemSetActivity

class SystemSetAboutClickListener(val activity: SystemSetActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        activity.startTo(AboutActivity::class.java)
    }
}
