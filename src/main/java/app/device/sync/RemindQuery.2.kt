package app.device.sync

import com.dradanor.orunningplus.bean.RemindBean
import io.realm.RealmQuery

/**
 * Builds query conditions from the reminder's device address, type, start hour, start minute and
 * repeat fields.
 */
class RemindQuery(private val item: RemindBean) : (RealmQuery<RemindBean>) -> Unit {
    override fun invoke(query: RealmQuery<RemindBean>) {
        query.g("bleMac", item.bleMac)
        query.e("type", item.type)
        query.e("startHour", item.startHour)
        query.e("startMinute", item.startMinute)
        query.g("repeat", item.repeat)
    }
}
