/*
 * A Realm model for one watch's temperature reading, dated whole and split; hour and minute are
 * Long while second is Int.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import java.util.Date

/** One body temperature reading. */
open class TempBean(
    var macAddress: String? = "",
    var temp: Float = 0f,
    var isHistory: Boolean = false,
    var date: Date? = null,
    var year: Int = 0,
    var month: Int = 0,
    var week: Int = 0,
    var day: Int = 0,
    var hour: Long = 0,
    var minute: Long = 0,
    var second: Int = 0,
) : RealmObject() {
    /**
     * Logs only the value, its kind and its date.
     */
    override fun toString() = "TempBean(macAddress=$macAddress, temp=$temp, isHistory=$isHistory, date=$date)"
}
