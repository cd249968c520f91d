/*
 * Holds a parsed forecast answer as a chain of nullable nested objects: the city, then its
 * forecast, then a list of days. Each day's date, weather and temperatures are kept as text.
 */
package com.dradanor.orunningplus.bean

/** The weather server's forecast answer for one city. */
class WeatherForecastEntiy {
    var city: CityBean? = null

    class CityBean {
        var cityId: Int? = null
        var cityName: String? = null
        /**
         * Coordinates are strings here, unlike WeatherEntity's doubles, so a caller must parse
         * them before doing any arithmetic.
         */
        var cityLatitude: String? = null
        var cityLongitude: String? = null
        var member: MemberBean? = null
        var forecast: ForecastBean? = null

        class MemberBean {
            var memName: String? = null
        }

        class ForecastBean {
            var forecastDay: List<ForecastDayBean>? = null

            class ForecastDayBean {
                var forecastDate: String? = null
                var weather: String? = null
                var maxTemp: String? = null
                var minTemp: String? = null
            }
        }
    }
}
