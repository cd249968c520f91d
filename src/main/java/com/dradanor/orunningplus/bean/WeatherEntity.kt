/*
 * Holds a parsed current-weather answer: city id and name, a status code, a timestamp, and nested
 * coordinates, main readings, country and a list of conditions. Every nested part is nullable.
 */
package com.dradanor.orunningplus.bean

/** The weather server's current weather for one city. */
class WeatherEntity {
    var id = 0
    var name: String? = null
    var cod: Int = 0
    var dt: Long = 0
    var coord: CoordBean? = null
    var main: MainBean? = null
    var sys: SysBean? = null
    var weather: List<WeatherBean>? = null

    class CoordBean { var lat = 0.0; var lon = 0.0 }
    class MainBean { var temp = 0.0; var temp_min = 0.0; var temp_max = 0.0; var humidity = 0 }
    class SysBean { var country: String? = null }
    class WeatherBean { var id = 0; var main: String? = null; var description: String? = null; var icon: String? = null }
}
