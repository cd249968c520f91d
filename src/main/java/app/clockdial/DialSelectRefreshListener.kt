/*
 * Handles the pull-to-refresh gesture on the dial selection screen by reloading the dials and then
 * syncing them.
 */
package app.clockdial

import com.dradanor.orunningplus.function.dialSelect.DialSelectActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.util.AppLogger

internal class DialSelectRefreshListener(private val activity: DialSelectActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        AppLogger.logger.log("下拉刷新！！！！")
        (refreshLayout as SmartRefreshLayout).finishRefresh(1000)
        activity.presenter.loadDials()
        activity.presenter.syncDials()
    }
}
