package com.dradanor.orunningplus.bean

import android.content.Context
import android.provider.Settings
import app.constants.CacheDirs
import java.io.File
import java.util.UUID

/** A stable id of this phone for the feedback server: ANDROID_ID, or a UUID kept in preferences. */
object DeviceIdUtil {
    private const val PREFS = "device_id"

    @JvmStatic
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString("id", null)?.let { return it }
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotEmpty() && it != "9774d56d682e549c" } ?: UUID.randomUUID().toString()
        prefs.edit().putString("id", id).apply()
        return id
    }

    /**
     * Keeps the last device-authority diagnostics text in the app's folder
     * ([CacheDirs.SDPATH]/DoNotDeleteDiagnosticLogs.json), the file the feedback mail attaches.
     */
    @JvmStatic
    fun saveDeviceAuthorityManagement(text: String, context: Context) {
        File(CacheDirs.SDPATH, "DoNotDeleteDiagnosticLogs.json").writeText(text)
    }
}
