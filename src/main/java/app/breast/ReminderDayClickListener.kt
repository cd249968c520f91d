/*
 * Opens ReminderDaySelectActivity for a result. The chosen days come back to
 * BreastDetectionActivity's onActivityResult tagged with request code 100.
 */
package app.breast

import android.content.Intent
import android.view.View
import com.dradanor.orunningplus.function.breast.BreastDetectionActivity
import com.dradanor.orunningplus.function.breast.ReminderDaySelectActivity

class ReminderDayClickListener(
    private val activity: BreastDetectionActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(activity, ReminderDaySelectActivity::class.java)
        activity.startActivityForResult(intent, 100)
    }
}
