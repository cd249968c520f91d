package app.breast

import android.view.View
import app.util.AppLogger
import com.dradanor.orunningplus.function.breast.BreastDetectionActivity
import com.vicpin.krealmextensions.createOrUpdate

class BreastSaveClickListener(
    private val activity: BreastDetectionActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Logs the reminder, then calls createOrUpdate() on it before finishing the activity.
        AppLogger.log("点击保存：${activity.breastReminder}")
        activity.breastReminder.createOrUpdate()
        BreastReminderScheduler.schedule(activity, activity.breastReminder)
        activity.finish()
    }
}
