/*
 * Realm filter for plan records of model 2 stored under the day of the given calendar.
 */
package com.dradanor.orunningplus.function.plan

import app.util.DateUtils
import io.realm.RealmQuery
import java.util.Calendar

class DayQuery(private val calendar: Calendar) : (RealmQuery<*>) -> Unit {
    override fun invoke(p1: RealmQuery<*>) {
        p1.equalTo("model", 2)
        // The day is matched as formatted text, so the time of day does not matter.
        p1.equalTo("day", DateUtils.formatDay(calendar.time))
    }
}
