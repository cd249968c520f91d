package app.device.sync

import io.realm.RealmQuery

//地址月份
internal class MacMonthQuery(private val macAddress: String, private val year: Int, private val month: Int) : (RealmQuery<*>) -> Unit {
    /**
     * Year and month are passed in directly rather than taken from a Date, and subsection is fixed
     * to false.
     */
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.g("macAddress", macAddress)
        realmQuery.e("year", year)
        realmQuery.e("month", month)
        realmQuery.c("subsection", false)
    }
}
