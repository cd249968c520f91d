package app.settings.ui.presenter

import app.base.mvp.BaseView

/**
 * View contract for the settings screen.
 */
interface SettingsView : BaseView {
    /**
     * Hands the view a clear-data action. The view decides when to run it.
     */
    fun setClearDataAction(action: () -> Unit)
}
