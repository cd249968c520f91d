/*
 * Narrows a Realm query to one macAddress and isHistory value. It matches the date's year through
 * StringUtils and its week from DateUtils.DateConverter.getWeekOfYear.
 */
package app.device.sync

import app.support.text.StringUtils
import app.util.DateUtils
import io.realm.RealmQuery
import java.util.Date

//地址日期
internal class MacWeekHistoryQuery(private val macAddress: String, private val isHistory: Boolean, private val date: Date) : (RealmQuery<*>) -> Unit {
    /**
     * Week numbers repeat every year, so the week condition needs the year condition before it to
     * pick one calendar week.
     */
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("macAddress", macAddress)
        realmQuery.equalTo("isHistory", isHistory)
        StringUtils.equalToYear(date, realmQuery, "year")
        realmQuery.equalTo("week", DateUtils.DateConverter.getWeekOfYear(date))
    }
}
