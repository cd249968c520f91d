/*
 * A Realm object for one SpO2 value with its MAC address, history flag, date and split date
 * fields.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import java.util.Date

/** One blood oxygen (SpO2) reading. */
open class BOBean(
    var macAddress: String? = "",
    var bloodOxygen: Int = 0,
    var isHistory: Boolean = false,
    var date: Date? = null,
    var year: Int = 0,
    var month: Int = 0,
    var week: Int = 0,
    var day: Int = 0,
    var hour: Int = 0,
    var minute: Int = 0,
    var second: Int = 0,
) : RealmObject() {
    /**
     * Lists only address, value, flag and date; the split date fields are left out.
     */
    override fun toString() = "BOBean(macAddress=$macAddress, bloodOxygen=$bloodOxygen, isHistory=$isHistory, date=$date)"
}
