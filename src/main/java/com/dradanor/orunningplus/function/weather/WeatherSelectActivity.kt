/*
 * Lets the user turn the weather on and pick its location. There are two sources: the phone's
 * location through AppConfig, or a city search sent with OkHttp. The search callback runs off the
 * main thread and hands its parsed list to the UI thread. There it replaces the contents of the
 * cities list, which the adapter also displays. Choosing a city stores its name under
 * "weather_location_city" and passes its coordinates to WeatherSync. showCity then reads that name
 * back.
 */
package com.dradanor.orunningplus.function.weather

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppConfig
import app.util.AppLogger
import app.util.PreferenceStore
import app.util.SettingsStore
import app.util.WeatherSync
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.CityEntity
import com.google.gson.Gson
import com.suke.widget.SwitchButton
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The weather on the watch: whether it is sent ("weather_enabled"), and where it is for: the
 * phone's location, or a city found by name on the weather service ("weather_url", its city search
 * data/2.5/find). Picking either fetches the weather there and sends it to the watch (WeatherSync).
 */
class WeatherSelectActivity : BaseActivity() {

    /**
     * The adapter is built over this same list, so it must only be changed on the UI thread, as
     * the search callback does.
     */
    private val cities = mutableListOf<CityEntity.ListBean>()
    private lateinit var cityAdapter: BaseQuickAdapter<CityEntity.ListBean, BaseViewHolder>

    override fun getLayoutId(): Int = R.layout.activity_weather_select

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_weather), true)
        val weatherSwitch = findViewById<SwitchButton>(R.id.sb_weather)
        weatherSwitch.isChecked = PreferenceStore.getBoolean("weather_enabled", false)
        // Turning the switch on stores the flag and fetches the weather at the phone's location at
        // once. Turning it off only stores the flag.
        weatherSwitch.setOnCheckedChangeListener { _, isChecked ->
            SettingsStore.setWeatherEnabled(isChecked)
            if (isChecked) useLocation()
        }
        findViewById<View>(R.id.rl_weather_location).setOnClickListener(this)
        findViewById<View>(R.id.tv_weather_search).setOnClickListener(this)

        cityAdapter = object : BaseQuickAdapter<CityEntity.ListBean, BaseViewHolder>(R.layout.item_weather_city, cities) {
            override fun convert(helper: BaseViewHolder, item: CityEntity.ListBean) {
                val country = item.sys?.country.orEmpty()
                helper.setText(R.id.tv_weather_city_name, if (country.isEmpty()) item.name else "${item.name}, $country")
            }
        }
        // position indexes cities, the list the adapter shows, so the two stay in step.
        cityAdapter.setOnItemClickListener { _, _, position -> pickCity(cities[position]) }
        val list = findViewById<RecyclerView>(R.id.rv_weather_cities)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = cityAdapter
    }

    override fun initData() {
        showCity()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_weather_location -> useLocation()
            R.id.tv_weather_search -> search(findViewById<EditText>(R.id.et_weather_city).text.toString().trim())
        }
    }

    /** The weather where the phone is, when it knows. */
    private fun useLocation() {
        // When no location is known, a toast explains this and nothing is fetched.
        val location = AppConfig.getLocation()
        if (location == null) {
            showToast(R.string.weather_no_location)
            return
        }
        WeatherSync.syncWeather(location.latitude, location.longitude, null)
        showToast(R.string.weather_updating)
    }

    private fun search(name: String) {
        // A blank name sends no request. If "weather_url" does not parse as an HTTP URL, the
        // search silently stops.
        if (name.isEmpty()) return
        val base = HttpUrl.parse(OSportApplciation.getRemoteConfig().getString("weather_url")) ?: return
        // addPathSegments splits on "/", so three segments are appended after the base path. The
        // query then carries the city name, the API key and metric units.
        val url = base.newBuilder()
            .addPathSegments("data/2.5/find")
            .addQueryParameter("q", name)
            .addQueryParameter("appid", OSportApplciation.getWeatherApiKey())
            .addQueryParameter("units", "metric")
            .build()
        // enqueue runs the request asynchronously and calls back on an OkHttp thread, which is why
        // both callbacks use runOnUiThread for toasts and list changes.
        OkHttpClient().newCall(Request.Builder().url(url).get().build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLogger.info("城市搜索失败 $e")
                runOnUiThread { showToast(R.string.network_error) }
            }

            override fun onResponse(call: Call, response: Response) {
                // A missing body, JSON that fails to parse, or a null list all become an empty
                // list. That clears the results and shows the no-city toast.
                val found = response.body()?.string()?.let {
                    try {
                        Gson().fromJson(it, CityEntity::class.java)?.list
                    } catch (e: Exception) {
                        null
                    }
                }.orEmpty()
                runOnUiThread {
                    cities.clear()
                    cities.addAll(found)
                    cityAdapter.setNewData(cities)
                    if (found.isEmpty()) showToast(R.string.weather_no_city)
                }
            }
        })
    }

    private fun pickCity(city: CityEntity.ListBean) {
        // A city without coordinates is ignored: no name is stored and no fetch is made.
        val coord = city.coord ?: return
        // The name is stored first, so the showCity call below displays the new city.
        PreferenceStore.put("weather_location_city", city.name)
        WeatherSync.syncWeather(coord.lat, coord.lon, null)
        showCity()
        showToast(R.string.weather_updating)
    }

    /**
     * A missing or empty stored name shows the placeholder text instead.
     */
    private fun showCity() {
        val city = PreferenceStore.getString("weather_location_city", "")
        findViewById<TextView>(R.id.tv_weather_city).text = if (city.isNullOrEmpty()) getString(R.string.weather_city_none) else city
    }
}
