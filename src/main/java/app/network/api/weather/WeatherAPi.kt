package app.network.api.weather

import com.dradanor.orunningplus.bean.WeatherEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The current-weather service, on the address in the remote-config value "weather_url".
 */
interface WeatherAPi {
    /**
     * The current weather at a point: [units] "metric" gives °C, [lang] the language of the
     * descriptions (e.g. "zh_cn"), [key] the service's api key.
     */
    @GET("data/2.5/weather")
    fun fetchForecast(
        @Query("lat") lat: String,
        @Query("lon") lon: String,
        @Query("appid") key: String,
        @Query("units") units: String,
        @Query("lang") lang: String
    ): Observable<WeatherEntity>
}
