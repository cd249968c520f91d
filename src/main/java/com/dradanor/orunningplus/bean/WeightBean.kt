package com.dradanor.orunningplus.bean

import com.vicpin.krealmextensions.queryAll
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/** One weight record, in kg, with the time it was taken. */
open class WeightBean(
    @PrimaryKey var id: Long = 0,
    var macAddress: String? = "",
    var weightValue: Float = 0f,
    var date: Date? = null,
    var year: Int = 0,
    var month: Int = 0,
    var week: Int = 0,
    var day: Int = 0,
    var hour: Int = 0,
    var minute: Int = 0,
) : RealmObject() {
    /** The next free id: one more than the largest stored. */
    fun IncrementaID(): Long = (queryAll().maxOfOrNull { it.id } ?: 0L) + 1

    override fun toString() = "WeightBean(id=$id, weightValue=$weightValue, date=$date)"
}
