/*
 * Passes a Realm query to StringUtils for a macAddress condition and then for the stored date's
 * year, month and day. No address value is given here.
 */
package app.common.mvp

import app.support.text.StringUtils
import io.realm.RealmQuery
import java.util.Date

class MacDateQuery(private val date: Date) : Function1<RealmQuery<*>, Unit> {

    override operator fun invoke(realmCollection: RealmQuery<*>) {
        StringUtils.equalTo(realmCollection, "macAddress")
        StringUtils.yearEqualTo(date, realmCollection, "year")
        StringUtils.monthEqualTo(date, realmCollection, "month")
        StringUtils.dayEqualTo(date, realmCollection, "day")
    }
}
