package app.util.language

import java.util.Locale

/** The language the app speaks: the phone's. */
object MultiLanguages {
    @JvmStatic
    fun getLanguage(): Locale = Locale.getDefault()
}
