/*
 * Applied to a RealmQuery, this narrows the query to non-future records dated forecastDay's
 * forecastDate; a null forecastDate throws.
 */
package app.util

import com.dradanor.orunningplus.bean.WeatherForecastEntiy
import io.realm.RealmQuery
import kotlin.jvm.internal.Lambda

class NonFutureForecastQuery(
    val forecastDay: WeatherForecastEntiy.CityBean.ForecastBean.ForecastDayBean
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(receiver: Any?) {
        (receiver as RealmQuery<*>).apply {
            equalTo("isfuture", false)
            equalTo("date", forecastDay.forecastDate!!)
        }
    }
}
