/*
 * Narrows a Realm query passed in untyped to rows whose "day" equals the calendar's current day
 * key.
 */
package app.sport.gps.tracking

import app.util.DateUtils
import io.realm.RealmQuery
import java.util.Calendar

class CalendarDayQuery(
    private val calendar: Calendar
) : Function1<Any?, Unit> {
    override fun invoke(query: Any?) {
        (query as RealmQuery<*>).equalTo("day", DateUtils.getDayKey(calendar.time))
    }
}
