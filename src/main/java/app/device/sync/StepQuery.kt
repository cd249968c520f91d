package app.device.sync

import app.util.DateUtils
import io.realm.RealmQuery
import java.util.Date

/**
 * The step records of the watch at [macAddress] on [date]'s day: its hours when [isHistory] is
 * true, its day total when false.
 */
class StepQuery(private val macAddress: String?, private val isHistory: Boolean, private val date: Date) :
    (RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("macAddress", macAddress)
        realmQuery.equalTo("isHistory", isHistory)
        realmQuery.equalTo("year", DateUtils.getYear(date))
        realmQuery.equalTo("month", DateUtils.getMonth(date))
        realmQuery.equalTo("day", DateUtils.getDay(date))
    }
}
