/*
 * Handles current-weather responses from an RxJava stream. A response with cod 429 switches
 * OSportApplciation.apiKey to a random key from the api_key array and asks WeatherSync for the
 * weather again, up to a retry limit. Any other response becomes a LocalWeatherBean that replaces
 * the stored ones in Realm; the sync time is then saved, and the forecast is either refetched or
 * the cached weather is sent. WeatherSync.weatherRetryCount is shared state: onNext increments it,
 * and onComplete and onError reset it to 0.
 */
package app.util

import app.common.ValueMappings
import app.util.AppLogger.Logger
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.WeatherEntity
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.save
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.Random

class WeatherObserver(val lat: Double, val lon: Double, val force: Boolean, val cachedWeather: LocalWeatherBean?) : Observer<Any> {
    override fun onComplete() {

        WeatherSync.weatherRetryCount = 0
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Any) {
        val weatherEntity: WeatherEntity = t as WeatherEntity;
        // The count rises before the 429 check. Starting from 0, the first and second blocked
        // responses retry (counts 1 and 2), and the third, at 3, goes to onError, which resets it.
        WeatherSync.weatherRetryCount++
        Logger.log("onNext weatherEntity :" + weatherEntity)
        // 429: key blocked, pick another API key and retry
        if (weatherEntity.cod == 429) {
            val apiKeyArray = OSportApplciation.context.resources.getStringArray(R.array.api_key)
            Logger.log("imei 为空 随机返回  ")
            // nextInt throws when the array is empty.
            val random = (Random()).nextInt(apiKeyArray.size)
            OSportApplciation.apiKey = apiKeyArray[random]
            if (WeatherSync.weatherRetryCount < 3) {
                WeatherSync.syncWeather(lat, lon, null)
            } else {
                onError(Throwable("Key blocked, invalid retry !! "))
            }

            return
        }
        // Missing parts of the response fall back to default beans, so the fields below take those
        // beans' defaults instead of throwing.
        val mainBean = weatherEntity.main ?: WeatherEntity.MainBean()
        val currTemp = mainBean.temp
        val maxTemp = mainBean.temp_max
        val minTemp = mainBean.temp_min

        val weatherList = weatherEntity.weather ?: listOf<WeatherEntity.WeatherBean>()
        val coord = weatherEntity.coord ?: WeatherEntity.CoordBean()

        val localWeatherBean = LocalWeatherBean().apply {
            // deleteAll clears every stored LocalWeatherBean before this one is saved below.
            this.deleteAll()
            id = IncrementaID()
            this.currTemp = currTemp
            this.maxTemp = maxTemp
            this.minTemp = minTemp

            cityName = weatherEntity.name ?: ""
            countryName = (weatherEntity.sys ?: WeatherEntity.SysBean()).country ?: ""
            cityId = weatherEntity.id
            this.latitude = coord.lat
            this.longitude = coord.lon
            this.isfuture = false
            date = DateUtils.DateConverter.format(Date(weatherEntity.dt * 1000L), "yyyy-MM-dd")
            if (!weatherList.isEmpty()) {
                // The first weather id is folded into 0..3 by the ValueMappings groups; an id in
                // no group is kept as it is.
                weatherCode = weatherList[0].id.let {
                    when (it) {
                        in ValueMappings.GROUP_0 -> 0
                        in ValueMappings.GROUP_1 -> 1
                        in ValueMappings.GROUP_2 -> 2
                        in ValueMappings.GROUP_3 -> 3
                        else -> it
                    }
                }

                if (weatherList.isNotEmpty()) {
                    weatherName = "${weatherList[0].main}"
                    weatherDescribe = "${weatherList[0].description}"
                }
            }

            date = DateUtils.DateConverter.getCurrentDateString()
        }
        localWeatherBean.save()
        val weatherTimeStamp = DateUtils.DateConverter.getCurrentTimeMillis()
        PreferenceStore.putLong("WEATHER_SYNC_TIME", weatherTimeStamp)
        // fetchAndActivate runs asynchronously, so getString returns the value already active, and
        // a value fetched here takes effect only for later calls.
        val weather_shielding_time = OSportApplciation.firebaseRemoteConfig.apply { fetchAndActivate() }.getString("weather_shielding_time_history")

        val prefTime = PreferenceStore.getLong("FUTURE_WEATHER_SYNC_TIME", 0L)
        val current = DateUtils.DateConverter.getCurrentTimeMillis()
        // This is the time in milliseconds since the last forecast sync. With no stored time, the
        // default 0 makes it the full epoch time, so the first run refetches whenever the limit is
        // below that.
        val cittt = (current - prefTime);


        // The forecast is refetched when the time since FUTURE_WEATHER_SYNC_TIME is greater than
        // the remote value times 3600 seconds in milliseconds, or when force is set. For example,
        // "2" gives a limit of 7 200 000 ms.
        if (cittt > (weather_shielding_time.toFloat() * 1.times(60).times(60).times(1000)) || force) {
            Logger.log("请求未来天气 ");
            WeatherSync.fetchCityId(lat, lon, cachedWeather)
        } else {
            // Without a refetch, the cached weather is sent when present; when there is none, the
            // city id is fetched anyway.
            cachedWeather?.let { WeatherSync.sendWeather(it) } ?: WeatherSync.fetchCityId(lat, lon, cachedWeather)
            Logger.log("不请求未来天气 $cachedWeather");
        }
    }

    /**
     * Also reached from onNext after the third blocked key; it only resets the retry count and
     * logs.
     */
    override fun onError(e: Throwable) {
        WeatherSync.weatherRetryCount = 0
        Logger.log("onError:  请求城市天气错误   $e")
    }

}
