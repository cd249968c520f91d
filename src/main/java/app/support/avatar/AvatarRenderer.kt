package app.support.avatar

import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/** Reads and sets the locale of a configuration or of resources. */
object AvatarRenderer {

    /** The first locale of [configuration]. */
    @JvmStatic
    fun getLocale(configuration: Configuration): Locale = configuration.locales[0]

    /** Moves [resources] to [locale], keeping the rest of their configuration. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setLocale(resources: Resources, locale: Locale) {
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
