/*
 * Handles pull-to-refresh on the home fragment. It updates the connection flag, ends the spinner
 * after 2000 ms, asks the device manager to query the shown date, and then reloads through a
 * presenter.
 */
package app.today.listener2

import app.common.mvp.HomeDataPresenter
import app.util.AppLogger
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.device.sync.BleDeviceManager

/**
 * 下拉刷新监听器，用于处理首页的下拉刷新操作
 */
class RefreshListener(private val fragment: TodayCircleFragment) : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.setManagerConnected(BleDeviceManager.getInstance().isManagerConnected())
        AppLogger.log("启用刷新方法  下拉 ")
        
        // 结束刷新
        (refreshLayout as SmartRefreshLayout).finishRefresh(2000)
        
        // This query is sent whatever the connection flag says, and the 2000 ms finish does not
        // wait for it.
        BleDeviceManager.getInstance().queryOnHomeScreen(fragment.date)
        AppLogger.log("初始化首页数据  下拉 ")
        
        // 刷新数据，尚无Presenter时创建并绑定
        val presenter = fragment.mPresenter
        // When a presenter already exists, this pull reloads temperature for the fragment's date.
        if (presenter != null) {
            AppLogger.log("初始化首页数据 setDate ")
            presenter.loadTemperature(fragment.date)
        } else {
            // When there is no presenter, a HomeDataPresenter is created, stored on the fragment
            // and attached, and no load call follows on this pull.
            val homeDataPresenter = HomeDataPresenter()
            fragment.mPresenter = homeDataPresenter
            homeDataPresenter.attachView(fragment)
        }
    }
}
