/*
 * Handles pull-to-refresh on the IC dial screen: it asks the refresh layout to finish after 1000
 * ms, then calls the presenter's syncDials before its loadDials.
 */
package app.clockface.dial

import app.util.AppLogger
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragmentIC
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class ClockFaceIcRefreshListener(private val fragment: ClockFaceFragmentIC) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        AppLogger.info("下拉刷新！！！！")
        (refreshLayout as SmartRefreshLayout).finishRefresh(1000)
        fragment.mPresenter.syncDials()
        fragment.mPresenter.loadDials()
    }
}
