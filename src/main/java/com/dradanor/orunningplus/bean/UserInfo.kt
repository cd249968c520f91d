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
    @set:JvmName("putStepGoal") var stepGoal: Int = 8000,
    @set:JvmName("putCaloriesGoal") var caloriesGoal: Float = 300f,
    @set:JvmName("putDistanceGoal") var distanceGoal: Float = 5f,
    var walkingStride: Float = 70f,
    var runningStride: Float = 90f,
    var lastTimeMenstruation: Date? = null,
    var period: Int = 5,
    var periodMenstruation: Int = 28,
    var endHour: Int = 0,
    var endMinute: Int = 0,
    var pregnancyDueDate: Date? = null,
    var pregnancyEndHour: Int = 0,
    var pregnancyEndMinute: Int = 0,
) : RealmObject() {
    /** Women's health: the cycle reminder on/off, the first-day reminder (days) and its time text. */
    var isOpen: Boolean = false
    var startreminder: Int = 1
    var endTime: String? = null

    /** Pregnancy mode: the last period (due date - 280 days) and the reminder time text. */
    var pregnancyLastTimeMenstruation: Date? = null
    var pregnancyEndTime: String? = null

    @set:JvmName("putLatitude") var latitude: Double = 0.0
    @set:JvmName("putLongitude") var longitude: Double = 0.0
    /** The calibration's blood pressure, "sbp/dbp". */
    @set:JvmName("putBloodPressure") var bloodPressure: String? = null

    /** The nightly sleep goal in minutes (8 hours until one is chosen). */
    @set:JvmName("putSleepGoal") var sleepGoal: Int = 480

    /** The goals under the setter names the goal screen calls. */
    fun setStepGoal(value: Int) { stepGoal = value }
    fun setDistanceGoal(value: Float) { distanceGoal = value }
    fun setCaloriesGoal(value: Float) { caloriesGoal = value }
    fun setSleepGoal(value: Int) { sleepGoal = value }

    fun setLatitude(value: Double) { latitude = value }
    fun setLongitude(value: Double) { longitude = value }
    fun setBloodPressure(value: String?) { bloodPressure = value }

    override fun toString() = "UserInfo(id=$id, name=$name, gender=$gender, height=$height, weight=$weight, " +
        "stepGoal=$stepGoal, caloriesGoal=$caloriesGoal, distanceGoal=$distanceGoal)"
}
