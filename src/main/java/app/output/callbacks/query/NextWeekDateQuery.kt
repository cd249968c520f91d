/*
 * Limits a RealmQuery to rows whose date is before nextWeek's element at call time and not before
 * the stored training_start_time, which defaults to 0L.
 */
package app.output.callbacks.query

import app.util.DateUtils
import app.util.PreferenceStore
import app.support.text.StringUtils
import io.realm.RealmQuery
import java.util.Date
import kotlin.jvm.internal.Ref

class NextWeekDateQuery(private val nextWeek: Ref.ObjectRef<Date>): Function1<RealmQuery<*>, Unit> {
    override operator fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.lessThan("date", nextWeek.element)
        realmQuery.greaterThanOrEqualTo("date", StringUtils.readDate(PreferenceStore, "training_start_time", 0L, DateUtils))
    }
}
