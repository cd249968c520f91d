package app.settings.ui.presenter

import app.data.callbacks.GoogleFitHistory
import app.util.AppLogger
import app.util.PreferenceStore
import io.realm.Realm

/**
 * Clears app-owned local and Google Fit data for the withdraw-consent setting.
 */
class ClearDataAction(
    private val presenter: SettingsPresenter
) : () -> Unit {
    /**
     * Google Fit access is revoked first, then the local database is cleared, then every stored
     * preference.
     */
    override fun invoke() {
        AppLogger.logger.info("执行了清除操作")
        GoogleFitHistory.getInstance().revokeAuthorization()

        // Clear the local database
        val db = Realm.getDefaultInstance()
        db.beginTransaction()
        db.deleteAll()
        db.commitTransaction()
        db.close()

        // Clears every key, including settings outside Google Fit. The write is applied
        // asynchronously.
        PreferenceStore.preferences().edit().clear().apply()
    }
}
