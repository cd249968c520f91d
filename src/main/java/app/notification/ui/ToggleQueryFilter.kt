/*
 * Realm query filter used by NotificationToggleRunnable's delete: it narrows the query to records
 * whose pkg equals the pkg of the given notification bean.
 */
package app.notification.ui

import com.dradanor.orunningplus.bean.NotificationBean
import com.dradanor.orunningplus.function.notification.NotifiManagerActivity
import io.realm.RealmQuery

internal class ToggleQueryFilter(private val notificationBean: NotificationBean, private val activity: NotifiManagerActivity, private val enabled: Boolean) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("pkg", notificationBean.pkg)
    }
}
