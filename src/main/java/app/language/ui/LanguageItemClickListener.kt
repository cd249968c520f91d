/*
 * Applies the language chosen in the language list. It saves the choice on every click, and only
 * when it differs from the current configuration locale does it update the activity's and
 * application's resources, LanguageHelper, the language_setting preferences and any locale
 * listener, then restart the app. BleDeviceManager is disconnected on every click, whether or not
 * the locale changed.
 */
package app.language.ui

import android.content.Context
import android.view.View
import app.support.avatar.AvatarRenderer
import app.util.AppLogger
import app.util.PreferenceStore
import app.util.locale.ContextHolder
import app.util.locale.LanguageHelper
import app.device.sync.BleDeviceManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.language.LanguageSetActivity
import java.util.Locale

internal class LanguageItemClickListener(private val activity: LanguageSetActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        val item = adapter.getItem(i) as Array<String>
        // Entries 1 and 2 give language and country: "en" and "US" store "en_US" and build
        // Locale("en", "US").
        val lang = item[1] + "_" + item[2]
        PreferenceStore.getInstance().putString("APP_LANGUAGE", lang)
        val locale = Locale(item[1], item[2])
        var requireRestart = false
        if (AvatarRenderer.getLocale(activity.resources.configuration) != locale) {
            // Read before setLocale, since afterwards the configuration reports the new locale.
            val oldLocale = AvatarRenderer.getLocale(activity.resources.configuration)
            AvatarRenderer.setLocale(activity.resources, locale)
            val application = ContextHolder.getApplication()
            // The application is updated separately only when it is a different object from the
            // activity.
            if (activity != application) {
                AvatarRenderer.setLocale(application.resources, locale)
            }
            LanguageHelper.locale = locale
            activity.getSharedPreferences("language_setting", Context.MODE_PRIVATE).edit()
                    .putString("key_language", locale.language)
                    .putString("key_country", locale.country)
                    .apply()
            LanguageHelper.applyLocale(activity)
            requireRestart = true
            val localeListener = ContextHolder.getLocaleListener()
            localeListener?.onLocaleChanged(oldLocale, locale)
        }
        BleDeviceManager.getInstance().disconnectManager()
        AppLogger.logger.log("当前app语言 ${LanguageHelper.currentLanguage(ContextHolder.getApplication())} ")
        if (requireRestart) activity.reStartAPP()
    }
}
