package app.bluetooth.model

import java.util.Date

/** A city's weather for the watch: today first, then the days to come. */
class WeatherForecast {
    var date: Date = Date()
    var cityName: String? = null
    var entries: List<ForecastEntry> = emptyList()

    inner class ForecastEntry {
        var high = 0
        var low = 0
        var temp = 0
        var code = 0
    }
}
