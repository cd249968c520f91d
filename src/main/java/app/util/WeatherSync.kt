/*
 * Decides whether cached weather is still valid and either refreshes it from remote services or
 * pushes stored data to the connected device. syncWeather checks the time since the last sync and
 * the distance moved against AppConfig thresholds. When the data is stale, it starts an RxJava
 * forecast request handled by WeatherObserver and a background reverse-geocode; otherwise it sends
 * the cached weather and may refresh the multi-day forecast. That refresh is a chain of OkHttp
 * callbacks: fetchCityId gets a city id, fetchWeatherByCityId downloads that city's forecast, and
 * ForecastCallback saves each day to Realm and calls sendWeather. sendWeather combines today's row
 * with seven future rows and hands them to the active BLE manager.
 */
package app.util

import android.location.Geocoder
import android.location.Location
import app.common.ValueMappings
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.network.api.weather.WeatherAPi
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.bean.WeatherForecastEntiy
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Locale

class WeatherSync {

    companion object {

        fun syncWeather(latitude: Double, longitude: Double, bean: LocalWeatherBean?) {
            AppLogger.info("同步天气开始")

            val appConfig = AppConfig
            // weather_shielding_time is scaled by 3600 * 1000 and compared with the elapsed value from
            // getCurrentTimeMillis; for example, "2" gives 7200000.
            val weatherShieldingTime = java.lang.Float.parseFloat(appConfig.getString("weather_shielding_time")) * 3600 * 1000  //获取到每次同步输的屏蔽时长
            // The default 0 means no earlier sync, so the elapsed time is huge and a refresh is
            // forced.
            val lastSyncTime: Long = PreferenceStore.getLong("WEATHER_SYNC_TIME", 0)

            val lastLocation: Location? = appConfig.getLocation()
            var distanceMeters: Float? = null
            if (lastLocation != null) {
                // distFrom takes longitude before latitude for each point, so the arguments are
                // given in that order here.
                distanceMeters = distFrom(longitude, latitude, lastLocation.longitude, lastLocation.latitude)
            }

            val distanceThresholdStr = appConfig.getString("weather_distance_threshold")
            // The threshold is in km and is scaled to meters, so "5" means more than 5000 m; this
            // is false when no location is saved or the threshold string is empty.
            val isDistanceFar = distanceMeters != null && distanceThresholdStr.isNotEmpty() && distanceMeters > java.lang.Float.parseFloat(distanceThresholdStr) * 1000

            // Any one of these triggers a refresh: the time window has passed, the device moved
            // far enough, or no bean was passed.
            if (DateUtils.getCurrentTimeMillis() - lastSyncTime > weatherShieldingTime || isDistanceFar || bean == null) {
                AppLogger.info("本地天气失效 重新请求 " + isDistanceFar)

                var lat = latitude
                var lon = longitude

                // A saved location overrides the passed coordinates; it is written into the user
                // info and used for the request, so the passed values serve only the distance
                // check.
                if (lastLocation != null) {
                    val userInfoBean: UserInfo = DeviceManager.appHolder().getUserInfo()
                    userInfoBean.setLatitude(lastLocation.latitude)
                    userInfoBean.setLongitude(lastLocation.longitude)
                    lat = lastLocation.latitude
                    lon = lastLocation.longitude
                    DeviceManager.appHolder().saveUserInfo(userInfoBean, false)
                }

                // A coordinate of exactly 0.0 counts as unset, and no request is made.
                if (lat != 0.0 && lon != 0.0) {
                    // The base URL comes from remote config; the query asks for metric units and
                    // zh_cn text, runs on the IO scheduler and reports to WeatherObserver on the
                    // main thread.
                    RetrofitClients.createRetrofit(OSportApplciation.firebaseRemoteConfig.getString("weather_url"))
                            .create(WeatherAPi::class.java)
                            .fetchForecast(lat.toString(),
                                    lon.toString(),
                                    OSportApplciation.getWeatherApiKey(),
                                    "metric",
                                    "zh_cn")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(WeatherObserver(lat, lon, isDistanceFar, bean))
                } else {
                    AppLogger.info("首页请求天气 首页为空")
                }
                // Starts whether or not the request was sent; AddressResolver reads the user info
                // coordinates that may have just been saved above.
                Thread(AddressResolver).start()
            } else {
                AppLogger.info("不重新请求天气")
                // bean cannot be null here, because a null bean takes the refresh branch.
                sendWeather(bean)

                // The forecast uses its own window, weather_shielding_time_history, scaled to ms
                // like the main one.
                val futureWeatherShieldingTime = java.lang.Float.parseFloat(appConfig.getString("weather_shielding_time_history")) * 3600 * 1000
                val lastFutureSyncTime = PreferenceStore.getLong("FUTURE_WEATHER_SYNC_TIME", 0)

                if (DateUtils.getCurrentTimeMillis() - lastFutureSyncTime > futureWeatherShieldingTime) {
                    AppLogger.info("请求未来天气 ")
                    // Uses the passed coordinates, not the saved location.
                    fetchCityId(latitude, longitude, bean)
                }
            }
        }

        // Haversine distance between two points in meters, rounded
        private fun distFrom(lng1: Double, lat1: Double, lng2: Double, lat2: Double): Float {
            val radLat1 = Math.toRadians(lat1)
            val radLat2 = Math.toRadians(lat2)
            val latDiff = radLat1 - radLat2
            val lngDiff = Math.toRadians(lng1) - Math.toRadians(lng2)
            val arc = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2.0) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(lngDiff / 2), 2.0)))
            // Multiplies the arc by an Earth radius of 6378.137 km, in meters; example: an arc of
            // 0.001 rad gives 6378.137, which rounds to 6378 m, and the Long result is converted
            // to Float.
            return Math.round(arc * 6378.137 * 1000).toDouble().toFloat()
        }

        fun fetchCityId(latitude: Double, longitude: Double, bean: LocalWeatherBean?) {
            // The coordinates are added to the remote-config URL as raw query values.
            val url = OSportApplciation.getRemoteConfig().getString("wmocityid_url") + "?lat=" + latitude + "&long=" + longitude
            val request = Request.Builder().url(url).get().build()
            // Each call gets a new OkHttpClient and runs asynchronously; Firebase Performance
            // wraps the call, and CityIdCallback passes the bean on.
            FirebasePerfOkHttpClient.enqueue(OkHttpClient().newCall(request), CityIdCallback(bean))
        }

        fun sendWeather(bean: LocalWeatherBean?) {
            AppLogger.info("sendWeather " + bean + " ")

            var today = DateUtils.today

            // Rows holding today's current weather, as opposed to forecast rows.
            val itemList = LocalWeatherBean().query {
                equalTo("date", today)
                equalTo("isfuture", false)
            }

            // The city id saved by fetchWeatherByCityId; 0 if none has been saved yet.
            val cityId = PreferenceStore.getInt("LAST_CITY_ID", 0)
            var forecastITemList = LocalWeatherBean().query {
                equalTo("isfuture", true)
                equalTo("cityId", cityId)
            }

            val forecastWrappers = mutableListOf<LocalWeatherBean?>()
            // The date moves forward before each lookup, so from day D the slots hold D+1 through
            // D+7; a day with no row adds null, which keeps the list at seven entries.
            for (i in 0..6) {
                today = DateUtils.formatDate(DateUtils.addDay(DateUtils.parseDate(today, "yyyy-MM-dd")), "yyyy-MM-dd")

                val itemFiltered = forecastITemList.firstOrNull() { item -> item.date == today }
                forecastWrappers.add(itemFiltered)

            }

            // Nothing is sent when today has no current-weather row, even if a bean was passed.
            if (!itemList.isEmpty()) {
                // The passed bean is used before the stored row.
                val currentWeather = bean ?: itemList.first()

                val localName = currentWeather.cityName
                val temp = currentWeather.currTemp
                val maxTemp = currentWeather.maxTemp
                val minTemp = currentWeather.minTemp
                val weatherCode = currentWeather.weatherCode
                AppLogger.info("输出天气信息" + localName + "+" + temp + "+" + weatherCode)

                // If there is no currentManager, the safe call skips sending.
                BleDeviceManager.getInstance().currentManager?.sendWeather(localName, temp, maxTemp, minTemp, weatherCode, forecastWrappers)
            }
        }

        fun fetchWeatherByCityId(cityId: Int?, bean: LocalWeatherBean?) {
            AppLogger.info("getFutureById $cityId")
            // A null id does nothing.
            cityId?.let {
                // Saved before the request so that sendWeather later filters forecast rows by this
                // id.
                PreferenceStore.put("LAST_CITY_ID", it)
                val forecastCity = OSportApplciation.getRemoteConfig().getString("wmoforecast_url")
                val replaceAll: String
                // Example: for id 123, "xxx_en" in the URL becomes "123_en"; a URL without the
                // placeholder is used as it is.
                if (forecastCity.contains("xxx_en")) {
                    replaceAll = forecastCity.replace("xxx_en", "${it}_en")
                } else {
                    replaceAll = forecastCity
                }
                val request = Request.Builder().url(replaceAll).get().build()
                FirebasePerfOkHttpClient.enqueue(OkHttpClient().newCall(request), ForecastCallback("xxx_en", bean))
            }
        }


        class CityIdCallback(private val bean: LocalWeatherBean?) : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLogger.info("请求失败")
            }

            override fun onResponse(call: Call, response: Response) {
                // A null body is ignored.
                response.body()?.let {
                    try {
                        AppLogger.info("id 请求成功")
                        // The body must be a plain integer; trim removes surrounding whitespace,
                        // and any other text throws NumberFormatException, which is logged below.
                        val cityId = it.string().trim().toInt()


                        WeatherSync.fetchWeatherByCityId(cityId, bean)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.error("经纬度查询cityid错误 ", e)
                    }
                }
            }
        }

        class ForecastCallback(lang: String, val bean: LocalWeatherBean?) : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLogger.info("请求失败")
            }

            override fun onResponse(call: Call, response: Response) {
                response.body()?.let {
                    try {
                    val result = it.string()
                    //解析数据
                    AppLogger.info("onResponse $result ")
                    // An empty body falls back to sending the cached data.
                    if (!result.isNullOrEmpty()) {
                        val weatherEntiy = Gson().fromJson(result, WeatherForecastEntiy::class.java)
                        AppLogger.info("saveForecastEntiy ")
                        val weatherBeans = mutableListOf<LocalWeatherBean>()
                        if (weatherEntiy != null) {
                            val weatherLocation = weatherEntiy.city
                            if (weatherLocation != null) {
                                val cityId = weatherLocation.cityId
                                val cityName = weatherLocation.cityName
                                val countryName = weatherLocation.member?.memName
                                val latitude = weatherLocation.cityLatitude
                                val longitude = weatherLocation.cityLongitude
                                val forecast = weatherLocation.forecast
                                if (forecast != null) {
                                    forecast.forecastDay?.forEach { weatherForcastDay ->
                                        val date = weatherForcastDay.forecastDate
                                        if (date != null && date.isNotEmpty()) {
                                            val weatherName = weatherForcastDay.weather

                                            val maxTemp = weatherForcastDay.maxTemp
                                            val minTemp = weatherForcastDay.minTemp

                                            // The current-weather row for the same date, read only
                                            // to copy its currTemp.
                                            val localWeatherBean = LocalWeatherBean().queryFirst {
                                                equalTo("date", date)
                                                equalTo("isfuture", false)
                                            }

                                            // Removes earlier forecast rows for this date so that
                                            // a re-sync replaces them instead of adding
                                            // duplicates.
                                            LocalWeatherBean().delete {
                                                equalTo("date", date)
                                                equalTo("isfuture", true)
                                            }

                                            val weatherBean = LocalWeatherBean()
                                            weatherBean.id = weatherBean.IncrementaID()
                                            // Without a current row for the date, the temperature
                                            // becomes 0.0.
                                            weatherBean.currTemp = localWeatherBean?.currTemp ?: 0.0
                                            maxTemp?.let {
                                                // Empty strings keep the default; non-numeric text
                                                // throws, which ends parsing for the remaining days
                                                // and skips the sync-time update.
                                                if (it.isNotEmpty())
                                                    weatherBean.maxTemp = it.toDouble()
                                            }
                                            minTemp?.let {
                                                if (it.isNotEmpty())
                                                    weatherBean.minTemp = it.toDouble()
                                            }
                                            cityName?.let { weatherBean.cityName = it }
                                            countryName?.let { weatherBean.countryName = it }
                                            cityId?.let { weatherBean.cityId = it }
                                            latitude?.let {
                                                if (it.isNotEmpty())
                                                    weatherBean.latitude = it.toDouble()
                                            }
                                            longitude?.let {
                                                if (it.isNotEmpty())
                                                    weatherBean.longitude = it.toDouble()
                                            }
                                            weatherBean.isfuture = true
                                            weatherBean.date = date

                                            // Maps the weather name to a code from 0 to 3 by
                                            // checking the ValueMappings lists in order; a name
                                            // found in none of them gets 0.
                                            val weatherCode = when (weatherName!!) {
                                                in ValueMappings.codeZeroList -> 0
                                                in ValueMappings.codeOneList -> 1
                                                in ValueMappings.codeTwoList -> 2
                                                in ValueMappings.codeThreeList -> 3
                                                else -> 0
                                            }

                                            weatherBean.weatherCode = weatherCode
                                            weatherName?.let { weatherBean.weatherName = it }

                                            weatherBean.weatherDescribe = ""
                                            weatherBean.save()
                                            weatherBeans.add(weatherBean)
                                            AppLogger.info("saveForecastEntiy   $weatherBean")
                                        } else AppLogger.info("未来数据为空")
                                    }
                                }
                                // Sends only if at least one day was saved.
                                if (weatherBeans.isNotEmpty()) {
                                    AppLogger.info("发送天气数据")
                                    WeatherSync.sendWeather(bean)
                                }
                                // Recorded whenever a city was parsed, even with no days saved, so
                                // the next forecast fetch waits out the history window.
                                PreferenceStore.put("FUTURE_WEATHER_SYNC_TIME", DateUtils.getCurrentTimeMillis())
                            }

                        }
                    } else {
                        WeatherSync.sendWeather(bean)
                    }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.error("未来天气解析错误 ", e)
                    }
                }
            }
        }

        var weatherRetryCount = 0
    }

    /**
     * Runs on its own Thread, started from syncWeather; it reverse-geocodes the coordinates stored
     * in user info and saves the locality under weather_location_city.
     */
    object AddressResolver : Runnable {
        override fun run() {
            AppLogger.debug("fetchAddress: 开始反地理编码")
            val geocoder = Geocoder(OSportApplciation.getContext(), Locale.getDefault())
            //获取用户经纬度

            try {
                val userInfoBean = DeviceManager.appHolder().getUserInfo()
                val latitude = userInfoBean.latitude
                val longitude = userInfoBean.longitude

                // The lookup runs only when neither stored coordinate is zero. Otherwise the
                // saved city is left unchanged.
                if (latitude != 0.0 && longitude != 0.0) {
                    // Requests at most one result; getFromLocation blocks, so it runs on this
                    // thread rather than the caller's.
                    val addresses = geocoder.getFromLocation(latitude, longitude, 1)
                    if (addresses == null || addresses.isEmpty()) return
                    val address = addresses[0]
                    val city = address.locality
                    AppLogger.debug("fetchAddress: city = $city")
                    // A null locality leaves the previously saved city in place.
                    if (city != null) {
                        PreferenceStore.put("weather_location_city", city)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

}
