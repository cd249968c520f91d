package app.util

import android.content.Context
import android.content.SharedPreferences
import com.dradanor.orunningplus.OSportApplciation

/**
 * The app's key-value settings, kept in the application context's default SharedPreferences.
 * The companion, [instance], [INSTANCE] and [store] are the same store under the names the
 * callers use.
 */
open class PreferenceStore protected constructor() {

    fun preferences(): SharedPreferences {
        val context = OSportApplciation.getContext()
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    fun getInt(key: String, defValue: Int): Int = preferences().getInt(key, defValue)

    fun getLong(key: String, defValue: Long): Long = preferences().getLong(key, defValue)

    fun getFloat(key: String, defValue: Float): Float = preferences().getFloat(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences().getBoolean(key, defValue)

    fun getString(key: String, defValue: String): String = preferences().getString(key, defValue) ?: defValue

    fun getStr(key: String, defValue: String): String = getString(key, defValue)

    /** Reads [key] as the type of [defValue] (Int, Long, Float, Double, Boolean or String). */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defValue: T): T {
        val prefs = preferences()
        return when (defValue) {
            is Int -> prefs.getInt(key, defValue)
            is Long -> prefs.getLong(key, defValue)
            is Float -> prefs.getFloat(key, defValue)
            is Double -> prefs.getFloat(key, defValue.toFloat()).toDouble()
            is Boolean -> prefs.getBoolean(key, defValue)
            else -> prefs.getString(key, defValue?.toString())
        } as T
    }

    fun <T> getValue(key: String, defValue: T): T = get(key, defValue)

    fun putInt(key: String, value: Int) = preferences().edit().putInt(key, value).apply()

    fun putLong(key: String, value: Long) = preferences().edit().putLong(key, value).apply()

    fun putFloat(key: String, value: Float) = preferences().edit().putFloat(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = preferences().edit().putBoolean(key, value).apply()

    fun putString(key: String, value: String) = preferences().edit().putString(key, value).apply()

    /**
     * Stores [value] by its type: Int, Long, Float, Boolean and String as themselves, a Double as
     * a Float, anything else as its toString(). A null value removes the key.
     */
    fun put(key: String, value: Any?) {
        val editor = preferences().edit()
        when (value) {
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Double -> editor.putFloat(key, value.toFloat())
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    companion object : PreferenceStore() {
        @JvmField
        val instance: PreferenceStore = this

        @JvmField
        val INSTANCE: PreferenceStore = this

        val store: PreferenceStore
            get() = this

        fun getInstance(): PreferenceStore = this
    }
}
