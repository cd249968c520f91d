package com.dradanor.orunningplus.bean

import com.vicpin.krealmextensions.queryAll
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** The weather of one day for the chosen city (isfuture for forecast days). */
open class LocalWeatherBean(
    @PrimaryKey var id: Long = 0,
    var cityId: Int = 0,
    var cityName: String? = "",
    var countryName: String? = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var date: String? = null,
    var isfuture: Boolean = false,
    var currTemp: Double = 0.0,
    var maxTemp: Double = 0.0,
    var minTemp: Double = 0.0,
    var weatherCode: Int = 0,
    var weatherName: String? = "",
    var weatherDescribe: String? = "",
) : RealmObject() {
    /** The next free id: one more than the largest stored. */
    fun IncrementaID(): Long = (queryAll().maxOfOrNull { it.id } ?: 0L) + 1

    override fun toString() = "LocalWeatherBean(id=$id, cityName=$cityName, date=$date, isfuture=$isfuture, currTemp=$currTemp)"
}
