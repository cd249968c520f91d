/*
 * Builds a Realm filter matching records whose time, step, calorie and distance fields equal the
 * activity's current values on the given year, month and day.
 */
package app.sport.gps.tracking

import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity
import io.realm.RealmQuery

/**
 * Query lambda filtering sport records by the current session's values on the given date.
 */
internal class SportRecordQuery(
    private val activity: GpsSportActivity,
    private val yearDate: Int,
    private val monthDate: Int,
    private val dayDate: Int
) : (RealmQuery<*>) -> Unit {

    override fun invoke(realmQuery: RealmQuery<*>) {
        // Successive equalTo calls combine as AND, so a record must match every field exactly,
        // including the float values.
        realmQuery.apply {
            equalTo("macAddress", "")
            equalTo("sportTime", activity.sportTime)
            equalTo("step", activity.steps)
            equalTo("calories", activity.calories)
            equalTo("distance", activity.distance)
            equalTo("year", yearDate)
            equalTo("month", monthDate)
            equalTo("day", dayDate)
        }
    }
}
