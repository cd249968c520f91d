package com.dradanor.orunningplus

import android.app.Application
import android.content.Context

import com.conekt.nimble.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The Application. The code reaches the app context and the remote configuration through the
 * companion, under the several names its callers use.
 */
class OSportApplciation : Application() {

    // Named apart from the companion's static getContext() / getAppContext().
    val context: Context
        @JvmName("context") get() = this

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
    }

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

        val context: Context
            @JvmName("context") get() = instance

        val appContext: Context
            @JvmName("appContext") get() = instance

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getAppContext(): Context = instance

        @JvmStatic
        fun getInstance(): OSportApplciation = instance

        @JvmStatic
        fun getFirebaseRemoteConfig(): FirebaseRemoteConfig = firebaseRemoteConfig

        @JvmStatic
        fun getRemoteConfig(): FirebaseRemoteConfig = firebaseRemoteConfig

        @JvmStatic
        fun remoteConfig(): FirebaseRemoteConfig = firebaseRemoteConfig
    }
}
