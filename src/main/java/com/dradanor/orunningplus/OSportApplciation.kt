package com.dradanor.orunningplus

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Build
import android.provider.Settings

import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.CommonServerParameter
import com.dradanor.orunningplus.service.BleService
import com.polidea.rxandroidble2.RxBleClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Random

/**
 * The Application. The code reaches the app context and the remote configuration through the
 * companion, under the several names its callers use.
 */
class OSportApplciation : Application() {

    // Named apart from the companion's static getContext() / getAppContext().
    val context: Context
        @JvmName("contextValue") get() = this

    val appContext: Context
        @JvmName("appContext") get() = this

    /** A remote configuration value, e.g. getString("crcSeed"). */
    fun getString(key: String): String = firebaseRemoteConfig.getString(key)

    override fun onCreate() {
        super.onCreate()
        instance = this
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // In-app defaults until a fetched configuration is activated.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        rxBleClient = RxBleClient.create(this)
        serverParameter = CommonServerParameter(androidId(), Build.MODEL, Build.VERSION.RELEASE)
        // The watch link's service lives as long as the app: it reconnects the bound watch and
        // runs the commands posted to it.
        bindService(Intent(this, BleService::class.java), bleServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /** The watch link's service once bound (null until then). */
    var bleService: BleService? = null
        private set

    private val bleServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            bleService = (service as? BleService.BleServiceBinder)?.bleService
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            bleService = null
        }
    }

    @SuppressLint("HardwareIds")
    private fun androidId(): String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    companion object {
        @JvmStatic
        lateinit var instance: OSportApplciation
            @JvmName("instance") get
            private set

        @JvmStatic
        lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
            @JvmName("firebaseRemoteConfig") get
            private set

        val appCompanion: Companion
            get() = this

        /** The scanner of the watches' adverts. */
        @JvmStatic
        lateinit var rxBleClient: RxBleClient

        /** The phone's details the app's servers are told, once the bound watch's address is known. */
        @JvmStatic
        var serverParameter: CommonServerParameter? = null

        val commentServerParameter: CommonServerParameter?
            get() = serverParameter

        val commonServerParameter: CommonServerParameter?
            get() = serverParameter

        @JvmStatic
        fun commonParams(): CommonServerParameter? = serverParameter

        @JvmStatic
        fun getCommonParams(): CommonServerParameter? = serverParameter

        /** The key the app names itself by to its servers: its package name. */
        @JvmStatic
        fun appKey(): String = instance.packageName

        val context: Context
            @JvmName("contextValue") get() = instance

        @JvmStatic
        fun context(): Context = instance

        val appContext: Context
            @JvmName("appContext") get() = instance

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getAppContext(): Context = instance

        @JvmStatic
        fun getInstance(): OSportApplciation = instance

        /** The app context, as the web page's store link hands it to ThemeColorHelper.applyTheme. */
        @JvmStatic
        fun themeColorBean(): Context = instance

        @JvmStatic
        fun getFirebaseRemoteConfig(): FirebaseRemoteConfig = firebaseRemoteConfig

        @JvmStatic
        fun getRemoteConfig(): FirebaseRemoteConfig = firebaseRemoteConfig

        @JvmStatic
        fun remoteConfig(): FirebaseRemoteConfig = firebaseRemoteConfig

        /** The weather service's key in use: an item of R.array.api_key, swapped when it is blocked. */
        @JvmStatic
        var apiKey: String = ""

        @JvmStatic
        fun getWeatherApiKey(): String {
            if (apiKey.isEmpty()) {
                val apiKeyArray = instance.resources.getStringArray(R.array.api_key)
                apiKey = apiKeyArray[Random().nextInt(apiKeyArray.size)]
            }
            return apiKey
        }
    }
}
