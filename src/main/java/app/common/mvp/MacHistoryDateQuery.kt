/*
 * Adds an address condition, a non-history condition and date conditions to a Realm query for one
 * stored date.
 */
package app.common.mvp

import app.support.text.StringUtils
import io.realm.RealmQuery
import java.util.Date

class MacHistoryDateQuery(private val date: Date) : Function1<RealmQuery<*>, Unit> {
    override operator fun invoke(realmCollection: RealmQuery<*>) {
        StringUtils.equalTo(realmCollection, "macAddress")
        // Realm's equalTo keeps only rows whose isHistory field is false.
        realmCollection.equalTo("isHistory", false)
        StringUtils.yearEqualTo(date, realmCollection, "year")
        StringUtils.monthEqualTo(date, realmCollection, "month")
        StringUtils.dayEqualTo(date, realmCollection, "day")
    }
}
