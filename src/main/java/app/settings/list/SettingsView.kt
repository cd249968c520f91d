/*
 * View contract that receives the settings entries to show from the presenter.
 */
package app.settings.list

import app.base.mvp.BaseView
import com.dradanor.orunningplus.bean.SettingItem

interface SettingsView : BaseView {
     fun showItems(items : List<SettingItem>)
}
