/*
 * Narrows a Realm query to one macAddress with an explicit year and month, and keeps only rows
 * whose subsection flag is false.
 */
package app.device.sync

import io.realm.RealmQuery

//地址月份
internal class MacMonthQuery(private val macAddress: String, private val year: Int, private val month: Int) : (RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("macAddress", macAddress)
        realmQuery.equalTo("year", year)
        realmQuery.equalTo("month", month)
        realmQuery.equalTo("subsection", false)
    }
}
