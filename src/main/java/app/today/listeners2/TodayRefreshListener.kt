/*
 * Handles pull-to-refresh on the today fragment: updates its connection state, closes the
 * indicator after a fixed delay, asks the device manager to query the fragment's date, then
 * reloads temperature or first creates a presenter.
 */
package app.today.listeners2

import app.common.mvp.HomeDataPresenter
import app.device.sync.BleDeviceManager
import app.util.AppLogger
import com.dradanor.orunningplus.function.main.todaySpecific.TodaySpecificFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class TodayRefreshListener(private val fragment: TodaySpecificFragment) :
    OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.updateConnectState(BleDeviceManager.getInstance().isManagerConnected())
        AppLogger.log("启用刷新方法  下拉 ")
        (refreshLayout as SmartRefreshLayout).finishRefresh(2000)
        // The indicator was told to close after 2000 ms on a timer, not when this query completes.
        BleDeviceManager.getInstance().queryOnHomeScreen(fragment.date)
        AppLogger.log("初始化首页数据  下拉 ")
        if (fragment.presenter != null) {
            AppLogger.log("初始化首页数据 setDate ")
            fragment.presenter.loadTemperature(fragment.date)
        } else {
            // Without a presenter, one is created and attached, but loadTemperature is not called
            // on this pull.
            fragment.presenter = HomeDataPresenter()
            fragment.presenter.attachView(fragment)
        }
    }
}
