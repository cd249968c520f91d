/*
 * The presenter side of the settings screen: a view binding from BasePresenter, plus the rows to
 * show for an activity.
 */
package app.settings.ui.presenter

import android.app.Activity
import app.base.mvp.BasePresenter
import com.dradanor.orunningplus.bean.SettingItem

/**
 * Contract for the settings presenter.
 */
interface SettingsContract : BasePresenter<SettingsView> {
    fun getSettingItems(activity: Activity): List<SettingItem>
}
