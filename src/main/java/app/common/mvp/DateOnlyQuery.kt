/*
 * Hands a Realm query, one stored date and the field names year, month and day to StringUtils
 * helpers, and can be used wherever a (RealmQuery<*>) -> Unit is expected.
 */
package app.common.mvp

import app.support.text.StringUtils
import io.realm.RealmQuery
import java.util.Date

class DateOnlyQuery(private val date: Date) : Function1<RealmQuery<*>, Unit> {
    override operator fun invoke(realmCollection: RealmQuery<*>) {
        StringUtils.yearEqualTo(date, realmCollection, "year")
        StringUtils.monthEqualTo(date, realmCollection, "month")
        StringUtils.dayEqualTo(date, realmCollection, "day")
    }
}
