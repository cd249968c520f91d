/*
 * Narrows a Realm query to one macAddress and isHistory value, then matches the year and month
 * fields against the given date through the StringUtils helpers.
 */
package app.device.sync

import app.support.text.StringUtils
import io.realm.RealmQuery
import java.util.Date

//地址日期
internal class MacDateHistoryQuery(private val macAddress2: String, private val isHistory2: Boolean, private val date2: Date) : (RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("macAddress", macAddress2)
        realmQuery.equalTo("isHistory", isHistory2)
        // Year and month are both taken from the same Date, so callers pass one Date instead of
        // two numbers.
        StringUtils.equalToYear(date2, realmQuery, "year")
        StringUtils.equalToMonth(date2, realmQuery, "month")
    }
}
