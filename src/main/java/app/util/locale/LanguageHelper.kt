package app.util.locale

import android.content.Context
import app.support.avatar.AvatarRenderer
import java.util.Locale

/**
 * The language chosen inside the app: kept in the preferences "language_setting" (key_language,
 * key_country) and applied to a context's resources.
 */
object LanguageHelper {

    /** The chosen locale, or null while the app follows the phone. */
    @JvmStatic
    var locale: Locale? = null

    /** The chosen locale: the one set, else the one saved, else null. */
    @JvmStatic
    fun chosenLocale(context: Context): Locale? {
        locale?.let { return it }
        val prefs = context.getSharedPreferences("language_setting", Context.MODE_PRIVATE)
        val language = prefs.getString("key_language", null) ?: return null
        return Locale(language, prefs.getString("key_country", "") ?: "").also { locale = it }
    }

    /** Moves [context]'s resources to the chosen locale, if one is chosen. */
    @JvmStatic
    fun applyLocale(context: Context) {
        val chosen = chosenLocale(context) ?: return
        if (AvatarRenderer.getLocale(context.resources.configuration) != chosen) {
            AvatarRenderer.setLocale(context.resources, chosen)
        }
    }

    /** The language [context]'s resources show, e.g. "en_US". */
    @JvmStatic
    fun currentLanguage(context: Context): String = AvatarRenderer.getLocale(context.resources.configuration).toString()
}
