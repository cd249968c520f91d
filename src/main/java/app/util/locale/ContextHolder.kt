package app.util.locale

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.dradanor.orunningplus.OSportApplciation
import java.util.Locale

/**
 * The context the watch commands read the language and time zone from, and the listener told
 * about language changes. Setting [listener] starts watching the phone's system language: each
 * change reaches the listener's onSystemLocaleChanged.
 */
object ContextHolder {

    private var context: Context? = null

    /** The locale the system had at the last configuration seen. */
    private var systemLocale: Locale = currentSystemLocale()

    private var watching = false

    var listener: LocaleChangeListener? = null
        set(value) {
            field = value
            if (value != null) watchSystemLocale()
        }

    /** The context last given to [updateContext], else the application's. */
    @JvmStatic
    fun get(): Context = context ?: OSportApplciation.getContext()

    /** The application, as a context (the language screen compares an activity with it). */
    @JvmStatic
    fun getApplication(): Context = OSportApplciation.getInstance()

    @JvmStatic
    fun getLocaleListener(): LocaleChangeListener? = listener

    /**
     * Holds [newContext] and moves its resources to the phone's current system language, for an
     * app that follows the system language.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun updateContext(newContext: Context) {
        val resources = newContext.resources
        val config = Configuration(resources.configuration)
        config.setLocale(currentSystemLocale())
        resources.updateConfiguration(config, resources.displayMetrics)
        context = newContext
    }

    private fun currentSystemLocale(): Locale = Resources.getSystem().configuration.locales[0]

    private fun watchSystemLocale() {
        if (watching) return
        watching = true
        systemLocale = currentSystemLocale()
        OSportApplciation.getInstance().registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                val newLocale = currentSystemLocale()
                val oldLocale = systemLocale
                if (newLocale == oldLocale) return
                systemLocale = newLocale
                listener?.onSystemLocaleChanged(oldLocale, newLocale)
            }

            @Deprecated("Deprecated in Java")
            override fun onLowMemory() {
            }
        })
    }
}
