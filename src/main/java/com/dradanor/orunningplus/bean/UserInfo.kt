package com.dradanor.orunningplus.bean

import com.vicpin.krealmextensions.queryFirst
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/** The app user's profile and daily goals; one row, kept under id 1. */
open class UserInfo(
    @PrimaryKey var id: Long = 1,
    var name: String? = null,
    var iconPath: String? = null,
    var gender: Int? = 1,
    var birthday: Date? = null,
    var height: Float = 170f,
    var weight: Float = 60f,
    var stepGoal: Int = 8000,
    var caloriesGoal: Float = 300f,
    var distanceGoal: Float = 5f,
    var walkingStride: Float = 70f,
    var runningStride: Float = 90f,
) : RealmObject() {
    @set:JvmName("putLatitude") var latitude: Double = 0.0
    @set:JvmName("putLongitude") var longitude: Double = 0.0

    fun setLatitude(value: Double) { latitude = value }
    fun setLongitude(value: Double) { longitude = value }

    override fun toString() = "UserInfo(id=$id, name=$name, gender=$gender, height=$height, weight=$weight, " +
        "stepGoal=$stepGoal, caloriesGoal=$caloriesGoal, distanceGoal=$distanceGoal)"
}
