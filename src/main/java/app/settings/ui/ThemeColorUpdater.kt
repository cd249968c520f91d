package app.settings.ui

import app.device.sync.ColorThemes
import app.util.PreferenceStore
import kotlin.jvm.internal.Ref

/**
 * Updates the theme color holder from the stored theme preference.
 */
class ThemeColorUpdater(
    private val themeRef: Ref.ObjectRef<Any>
) : () -> Unit {
    /**
     * A missing "THEME" preference falls back to index 2.
     */
    override fun invoke() {
        themeRef.element = ColorThemes.DEFAULT_FLAG.fromIndex(
            PreferenceStore.getInt("THEME", 2)
        )
    }
}
