/*
 * Loads the reminders stored for the connected device from Realm and hands them to an attached
 * RemindView.
 */
package app.clockface.presenter

import app.base.mvp.BaseView
import app.common.mvp.RemindPresenter as RemindContract
import app.common.mvp.RemindView
import app.device.sync.DeviceManager
import app.util.AppLogger
import com.dradanor.orunningplus.bean.RemindBean
import com.vicpin.krealmextensions.query

class RemindPresenter : RemindContract {
    var view: RemindView? = null

    override fun attachView(view: RemindView) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun loadRemindData() {
        // Matches rows whose bleMac equals the current device's BLE address and whose remind flag
        // is false.
        val queryRemind = RemindBean().query {
            equalTo("bleMac", DeviceManager.currentManager().deviceInfo().bleAddress)
            equalTo("remind", false)
        }
        AppLogger.logger.debug("address ${DeviceManager.currentManager()
            .deviceInfo().bleAddress}   queryRemind  ${queryRemind.size}")
        // distinct drops rows that are equal under RemindBean's equals before a mutable copy is
        // passed on.
        view?.showReminds(queryRemind.distinct().toMutableList())
    }
}
