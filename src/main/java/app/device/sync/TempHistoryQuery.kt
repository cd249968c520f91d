/*
 * Applies a Realm filter for one MAC address with isHistory false, an exact timestamp down to the
 * second and an exact temp value.
 */
package app.device.sync

import io.realm.RealmQuery

class TempHistoryQuery(
    private val macAddress: String,
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val hour: Int,
    private val minute: Int,
    private val second: Int,
    private  val temp:Float,
) : (RealmQuery<*>) -> Unit {
    /**
     * Each equalTo call narrows the same query in place, so all nine conditions are combined with
     * AND.
     */
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("macAddress", macAddress)
        realmQuery.equalTo("isHistory", false)
        realmQuery.equalTo("year", year)
        realmQuery.equalTo("month", month)
        realmQuery.equalTo("day", day)
        realmQuery.equalTo("hour", hour)
        realmQuery.equalTo("minute", minute)
        realmQuery.equalTo("second", second)
        realmQuery.equalTo("temp", temp)
    }
}
