/*
 * A Realm object for one sbp and dbp pair with MAC address, history flag, date, and year to day
 * fields.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import java.util.Date

/** One blood pressure reading (systolic over diastolic). */
open class BPBean(
    var macAddress: String? = "",
    var sbp: Int = 0,
    var dbp: Int = 0,
    var isHistory: Boolean = false,
    var date: Date? = null,
    var year: Int = 0,
    var month: Int = 0,
    var week: Int = 0,
    var day: Int = 0,
) : RealmObject() {
    /**
     * Leaves the split date fields out of the text.
     */
    override fun toString() = "BPBean(macAddress=$macAddress, sbp=$sbp, dbp=$dbp, isHistory=$isHistory, date=$date)"
}
