/*
 * A Realm model for one stored sleep segment of a watch, found by its macAddress and dated both as
 * a whole Date and as split year, month, week and day fields; it declares no primary key.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import java.util.Date

/** One sleep segment: its start, mode (0 deep, 1 light, 2 awake) and length in minutes. */
open class SleepBean(
    var macAddress: String? = "",
    var date: Date? = null,
    var isHistory: Boolean = false,
    var year: Int = 0,
    var month: Int = 0,
    var week: Int = 0,
    var day: Int = 0,
    var timestamp: Long = 0,
    var currTimeStamp: Long = 0,
    var sleepMode: Int = 0,
    var hour: Int = 0,
    var minute: Int = 0,
    var second: Int = 0,
    var subTime: Int = 0,
) : RealmObject() {
    /**
     * The log form names only the address, start, mode and length.
     */
    override fun toString() = "SleepBean(macAddress=$macAddress, date=$date, sleepMode=$sleepMode, subTime=$subTime)"
}
