package com.dradanor.orunningplus.bean

import com.vicpin.krealmextensions.queryAll
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/** One sport session: when, how long, how far, and its heart rate and pace. */
open class SportBean(
    @PrimaryKey var id: Long = 0,
    var macAddress: String = "",
    var date: Date? = null,
    var sportTime: Long = 0,
    var step: Int = 0,
    var distance: Float = 0f,
    var calories: Float = 0f,
    var model: Int = 0,
    var avgHeart: Int = 0,
    var maxHeart: Int = 0,
    var minHeart: Int = 0,
    var avgPace: Int = 0,
    var maxPace: Int = 0,
    var deviceType: Int = 0,
    var year: Int = 0,
    var month: Int = 0,
    var week: Int = 0,
    var day: Int = 0,
) : RealmObject() {
    /** The next free id: one more than the largest stored. */
    fun IncrementaID(): Long = (queryAll().maxOfOrNull { it.id } ?: 0L) + 1

    override fun toString() = "SportBean(id=$id, macAddress=$macAddress, date=$date, model=$model, " +
        "sportTime=$sportTime, step=$step, distance=$distance, calories=$calories)"
}
