package app.settings.ui

import com.dradanor.orunningplus.function.main.settings.SettingsFragment

/**
 * Calls back into the settings fragment to reload its settings.
 */
class ReloadSettingsAction(
    private val owner: SettingsFragment
) : () -> Unit {
    /**
     * Runs on each invocation and holds the fragment it was created with.
     */
    override fun invoke() {
        owner.reloadSettings()
    }
}
