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

    /**
     * Matches records with exactly the current session's values, so it must run before those
     * fields change.
     */
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.apply {
            g("macAddress", "")
            f("sportTime", activity.sportTime)
            e("step", activity.steps)
            d("calories", activity.calories)
            d("distance", activity.distance)
            e("year", yearDate)
            e("month", monthDate)
            e("day", dayDate)
        }
    }
}
