/*
 * A Realm object for one heart rate value with MAC address, history flag, date, split date fields,
 * two timestamps and halfHour.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import java.util.Date

/** One heart rate reading. */
open class HeartRateBean(
    var macAddress: String? = "",
    var heartrate: Int = 0,
    var isHistory: Boolean = false,
    var date: Date? = null,
    var year: Int = 0,
    var month: Int = 0,
    var week: Int = 0,
    var day: Int = 0,
    var timestamp: Long = 0,
    var currTimeStamp: Long = 0,
    var halfHour: Int = 0,
) : RealmObject() {
    /**
     * Leaves the timestamps, halfHour and split date fields out of the text.
     */
    override fun toString() = "HeartRateBean(macAddress=$macAddress, heartrate=$heartrate, isHistory=$isHistory, date=$date)"
}
