/*
 * A Realm model for the step, distance and calorie counts of one watch; isHistory tells an hourly
 * record from the day's running total.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import java.util.Date

/** Steps counted in one hour (history) or the running day total. */
open class StepBean(
    var macAddress: String? = "",
    var step: Int = 0,
    var distance: Float = 0f,
    var calorie: Float = 0f,
    var isHistory: Boolean = false,
    var date: Date? = null,
    var week: Int = 0,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var hour: Int = 0,
) : RealmObject() {
    /**
     * Logs the counts with the date and hour; week, year, month and day are left out.
     */
    override fun toString() = "StepBean(macAddress=$macAddress, step=$step, distance=$distance, calorie=$calorie, " +
        "isHistory=$isHistory, date=$date, hour=$hour)"
}
