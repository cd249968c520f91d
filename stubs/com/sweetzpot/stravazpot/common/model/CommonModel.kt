// Stand-in for StravaZpot's common models (com.sweetzpot.stravazpot.common.model), a Strava client
// library that is not served: the value types the app registers JSON adapters for.
package com.sweetzpot.stravazpot.common.model

/** A value Strava sends as a plain number. */
abstract class StravaNumber(val value: Float) {
    override fun toString() = value.toString()
    override fun equals(other: Any?) = other != null && other.javaClass == javaClass && (other as StravaNumber).value == value
    override fun hashCode() = value.hashCode()
}

class Distance(meters: Float) : StravaNumber(meters) { val meters get() = value }
class Speed(metersPerSecond: Float) : StravaNumber(metersPerSecond) { val metersPerSecond get() = value }
class Percentage(percent: Float) : StravaNumber(percent) { val percent get() = value }
class Temperature(celsius: Float) : StravaNumber(celsius) { val celsius get() = value }
class Time(seconds: Float) : StravaNumber(seconds) { val seconds get() = value.toInt() }

/** A point Strava sends as [latitude, longitude]. */
data class Coordinates(val latitude: Double, val longitude: Double)

enum class ResourceState(val rawValue: String) { META("1"), SUMMARY("2"), DETAILED("3") }
enum class Gender(val rawValue: String) { MALE("M"), FEMALE("F") }
