package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/** One stress (pressure) reading. */
open class FreshPressureBean(
    @PrimaryKey var id: Long = 0,
    var macAddress: String? = "",
    var pressureValue: Int = 0,
    var date: Date? = null,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    /** The minute of the day (hour × 60 + minute) of [date]. */
    var minute: Int = 0,
) : RealmObject() {
    override fun toString() = "FreshPressureBean(id=$id, pressureValue=$pressureValue, date=$date)"
}
