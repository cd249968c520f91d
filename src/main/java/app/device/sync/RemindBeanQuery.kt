/*
 * Narrows a Realm query of RemindBean rows to those matching the given reminder's watch, type,
 * start hour and minute, and repeat.
 */
package app.device.sync

import com.dradanor.orunningplus.bean.RemindBean
import io.realm.RealmQuery

class RemindBeanQuery(private val item: RemindBean) : (RealmQuery<RemindBean>) -> Unit {
    override fun invoke(query: RealmQuery<RemindBean>) {
        // Consecutive equalTo calls are joined by AND, so a row must match all five fields.
        query.equalTo("bleMac", item.bleMac)
        query.equalTo("type", item.type)
        query.equalTo("startHour", item.startHour)
        query.equalTo("startMinute", item.startMinute)
        query.equalTo("repeat", item.repeat)
    }
}
