/*
 * Narrows a Realm query in place to records whose model field equals 2 and whose day field equals
 * DateUtils' string for the calendar's time.
 */
package app.calendar.listeners

import app.util.DateUtils
import io.realm.RealmQuery
import java.util.Calendar

class DayQueryFunction(private val calendar: Calendar) : (RealmQuery<*>) -> Unit{
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.equalTo("model", 2)
        realmQuery.equalTo("day", DateUtils.format(calendar.time))
    }
}
