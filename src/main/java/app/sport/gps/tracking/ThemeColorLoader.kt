/*
 * Looks up the color theme for the saved THEME setting (default 2) and stores it in a shared Ref
 * that the caller reads after invoking.
 */
package app.sport.gps.tracking

import app.device.sync.ColorThemes
import app.util.PreferenceStore
import kotlin.jvm.internal.Ref

class ThemeColorLoader(
    private val themeColor: Ref.ObjectRef<Any?>
) : Function0<Unit> {
    fun loadThemeColor(){
        val themeFromTheme = ColorThemes.getThemeColor(PreferenceStore.getInt("THEME", 2))
        themeColor.element = themeFromTheme
    }

    override fun invoke() {
        loadThemeColor()
    }
}
