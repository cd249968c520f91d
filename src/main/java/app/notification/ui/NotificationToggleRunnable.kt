/*
 * Sets every entry in the activity's notification list to one enabled state and persists each with
 * Realm.
 */
package app.notification.ui

import app.util.AppLogger
import com.dradanor.orunningplus.bean.NotificationBean
import com.dradanor.orunningplus.function.notification.NotifiManagerActivity
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.save

internal class NotificationToggleRunnable(private val activity: NotifiManagerActivity, private val enabled: Boolean) : Runnable {
    override fun run() {
        activity.notifications.forEachIndexed { index, it ->
            if (it != null) {
                // Deleting the package's old record first keeps the earlier setting from remaining
                // beside the new one.
                it.delete(ToggleQueryFilter(it, activity, enabled))
                AppLogger.logger.log("通知开关改变  $enabled  $it.pkg    ")
            }
            NotificationBean(it.pkg, enabled).save()
            // Replacing the list entry keeps the activity's in-memory list matching the store.
            activity.notifications[index] = NotificationBean(it.pkg, enabled)
        }
    }
}
