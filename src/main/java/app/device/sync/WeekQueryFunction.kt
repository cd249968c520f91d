/*
 * Realm filter for one device's records in a given year and week, keeping only rows whose
 * subsection flag is false.
 */
package app.device.sync

import io.realm.RealmQuery

class WeekQueryFunction(
    private val macAddress: String,
    private val year: Int,
    private val week: Int
) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", macAddress)
        query.equalTo("year", year)
        query.equalTo("week", week)
        query.equalTo("subsection", false)
    }
}
