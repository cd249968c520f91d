package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.dradanor.orunningplus.OSportApplciation
import java.util.Properties

class AppConfig {
    val properties: Properties = Properties()

    fun isCustomRefreshHeaderColor(): Boolean {
        // A flag is on only when its value is exactly "1"; a missing key counts as off.
        return properties.getProperty("isCustomRefreshHeaderColor", "0") == "1"
    }

    fun isCustomThemeColor(): Boolean {
        return properties.getProperty("isCustomThemeColor", "0") == "1"
    }

    // 是否远程配置首页卡片的颜色
    fun isRemoteThemeHomeCardColor(): Boolean {
        return properties.getProperty("isRemoteThemeHomeCardColor", "0") == "1"
    }

    fun isShowCalories(): Boolean {
        return properties.getProperty("isShowCalories", "0") == "1"
    }

    /** The app's colours follow the phone's while no theme has been chosen. */
    fun isFollowSystem(): Boolean = PreferenceStore.getInt("THEME", -1) == -1

    /** The chosen colour theme's index (pref THEME), as the pages' base classes read it. */
    fun getTheme(): Int = PreferenceStore.getInt("THEME", app.device.sync.ColorThemes.DEFAULT_THEME)

    /** The chosen colour theme's colours. */
    fun getThemeColor(): com.dradanor.orunningplus.bean.DataColorBean = app.device.sync.ColorThemes.getThemeColor(getTheme())

    companion object {
        val instance: AppConfig by lazy { AppConfig() }

        @JvmName("appConfig")
        fun getInstance(): AppConfig = instance

        /** A remote configuration value, e.g. getString("weather_shielding_time"); "" when unset. */
        fun getString(key: String): String = OSportApplciation.firebaseRemoteConfig.getString(key)

        /**
         * The phone's last known location: the newest fix of the enabled providers, or null without
         * a location permission or a fix.
         */
        @SuppressLint("MissingPermission")
        fun getLocation(): Location? {
            val context = OSportApplciation.getContext()
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                return null
            }
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.getProviders(true)
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        }
    }

    init {
        // Loaded once, on first access to instance. A missing resource makes load fail.
        AppConfig::class.java.getResourceAsStream("/assets/appCustom.properties").use { properties.load(it) }
    }
}
