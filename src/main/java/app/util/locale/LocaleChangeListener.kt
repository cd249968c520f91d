package app.util.locale

import java.util.Locale

/** Told when the phone's language or the app's own language changes. */
interface LocaleChangeListener {

    /** The phone's system language changed from [oldLocale] to [newLocale]. */
    fun onSystemLocaleChanged(oldLocale: Locale, newLocale: Locale)

    /** The language chosen inside the app changed from [oldLocale] to [newLocale]. */
    fun onAppLocaleChanged(oldLocale: Locale, newLocale: Locale)

    /** The app's language changed: the same as [onAppLocaleChanged]. */
    fun onLocaleChanged(oldLocale: Locale, newLocale: Locale) = onAppLocaleChanged(oldLocale, newLocale)
}
