/*
 * Applied as a one-argument function to a RealmQuery, this narrows the query to future records for
 * forecastDay's date and cityId; a null forecastDate throws.
 */
package app.util

import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.WeatherForecastEntiy
import io.realm.RealmQuery
import kotlin.jvm.internal.Lambda

class FutureForecastQuery(val forecastDay: WeatherForecastEntiy.CityBean.ForecastBean.ForecastDayBean, val cityId: Int, val cityName: String, val countryName: String, val lat: String, val lon: String, val localForecasts: MutableList<*>?, val currWeather: LocalWeatherBean?) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(receiver: Any?) {
        (receiver as RealmQuery<*>).apply {
            equalTo("isfuture", true)
            equalTo("date", forecastDay.forecastDate!!)
            equalTo("cityId", cityId)
        }
    }
}
