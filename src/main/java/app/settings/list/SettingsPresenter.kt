/*
 * Presenter contract that loads the settings entries for a SettingsView from a Context.
 */
package app.settings.list

import android.content.Context
import app.base.mvp.BasePresenter

interface SettingsPresenter : BasePresenter<SettingsView> {
     fun loadItems(context: Context)
}
