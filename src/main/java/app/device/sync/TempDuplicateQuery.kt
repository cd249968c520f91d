package app.device.sync

import io.realm.RealmQuery

class TempDuplicateQuery(
    private val macAddress: String,
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val hour: Int,
    private val minute: Int,
    private val second: Int,
    private val temp: Float,
) : (RealmQuery<*>) -> Unit {
    /**
     * Matches the history rows of this watch with the same temperature at the same second, the
     * ones a history reading would repeat. TempHistoryQuery is the same match on the live rows.
     */
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("macAddress", macAddress)
        realmQuery.equalTo("isHistory", true)
        realmQuery.equalTo("year", year)
        realmQuery.equalTo("month", month)
        realmQuery.equalTo("day", day)
        realmQuery.equalTo("hour", hour)
        realmQuery.equalTo("minute", minute)
        realmQuery.equalTo("second", second)
        realmQuery.equalTo("temp", temp)
    }
}
