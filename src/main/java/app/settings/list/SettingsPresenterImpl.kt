/*
 * Builds a fixed list of four settings entries (display, sedentary, do-not-disturb and wake-up)
 * and pushes it to the attached view. Each entry takes its label from the application context's
 * resources and its icon from a mipmap. All four pass false as the third argument. Call attachView
 * before loadItems, since nothing is shown while the view is unset.
 */
package app.settings.list

import android.content.Context
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.SettingItem
import unnamed.SettingsNavigator

class SettingsPresenterImpl : SettingsPresenter {
    /**
     * Null until attachView runs and again after detachView, so loadItems does nothing then.
     */
    var view: SettingsView? = null

    /**
     * The safe call skips building the list entirely when no view is attached. Each entry's
     * SettingsNavigator gets an index equal to its list position, 0 through 3, together with the
     * caller's context.
     */
    override fun loadItems(mContext: Context) {
        view?.showItems(listOf(SettingItem(R.mipmap.settings_display, OSportApplciation.getContext().resources.getString(R.string.settings_display), false, SettingsNavigator(0, mContext)),
                SettingItem(R.mipmap.settings_sedentary, OSportApplciation.getContext().resources.getString(R.string.settings_sedentary), false, SettingsNavigator(1, mContext)),
                SettingItem(R.mipmap.settings_disturb, OSportApplciation.getContext().resources.getString(R.string.settings_disturb), false, SettingsNavigator(2, mContext)),
                SettingItem(R.mipmap.settings_smartwakeup, OSportApplciation.getContext().resources.getString(R.string.settings_wake_up), false, SettingsNavigator(3, mContext)))
        )
    }

    override fun attachView(mRootView: SettingsView) {
        view = mRootView
    }

    /**
     * Dropping the reference keeps later loadItems calls from reaching a detached view.
     */
    override fun detachView() {
        view = null
    }

}
