/*
 * Handles pull-to-refresh on the Today screen. It updates the connection state shown, schedules
 * the refresh spinner to stop, and asks the BLE manager to query the selected date. It then
 * reloads temperature through the presenter, or creates and attaches a presenter if there is none.
 */
package app.today.listeners

import app.common.mvp.HomeDataPresenter
import app.device.sync.BleDeviceManager
import app.util.AppLogger
import com.dradanor.orunningplus.function.main.today.TodayFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class TodayRefreshListener(
    private val fragment: TodayFragment
) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.updateConnectState(BleDeviceManager.getInstance().isManagerConnected)
        val srl = refreshLayout as SmartRefreshLayout
        AppLogger.log("启用刷新方法  下拉 ")
        // The spinner is closed after 2000 ms no matter whether the device query has finished.
        srl.finishRefresh(2000)
        BleDeviceManager.getInstance().queryOnHomeScreen(fragment.selectedDate)
        AppLogger.log("初始化首页数据  下拉 ")
        val prt = fragment.mPresenter
        prt?.let {
            AppLogger.log("初始化首页数据 setDate ")
            it.loadTemperature(fragment.selectedDate)
        } ?: run {
            fragment.mPresenter =  HomeDataPresenter()
            fragment.mPresenter?.attachView(fragment)
        }
    }
}
