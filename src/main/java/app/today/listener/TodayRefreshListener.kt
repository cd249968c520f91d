/*
 * Handles pull-to-refresh on the today screen. It first pushes the current BLE connect state to
 * the fragment and schedules the spinner to close. It then asks the device manager to query the
 * selected date and reloads temperature through the fragment's presenter. When no presenter exists
 * yet, this call only creates and attaches one. Temperature loading then waits for a later
 * refresh.
 */
package app.today.listener

import app.common.mvp.HomeDataPresenter
import app.device.sync.BleDeviceManager
import app.util.AppLogger
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class TodayRefreshListener(private val fragment: IcTodaySpecificFragment) : OnRefreshListener {

    override fun onRefresh(it: RefreshLayout) {
        val connectState = BleDeviceManager.getInstance().getConnectState()
        fragment.updateConnectState(connectState)

        AppLogger.log("启用刷新方法  下拉 ")
        (it as SmartRefreshLayout).finishRefresh(2000)
        // The device query runs for the selected date, not for the current day.
        BleDeviceManager.getInstance().queryOnHomeScreen(fragment.selectedDate)
        AppLogger.log("初始化首页数据  下拉 ")
        if (fragment.presenter != null) {
            AppLogger.log("初始化首页数据 setDate ")
            fragment.presenter?.loadTemperature(fragment.selectedDate)
        } else {
            // The fragment itself acts as the view, so the new presenter reports back to the same
            // screen.
            fragment.presenter = HomeDataPresenter()
            fragment.presenter?.attachView(fragment)
        }
    }
}
