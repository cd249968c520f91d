/*
 * Pull-to-refresh handler that empties the device list, lets the activity refresh its devices,
 * redraws the adapter and starts a new scan.
 */
package app.connect.ui

import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class RefreshListener(val activity: ConnectActivity) : OnRefreshListener {
    override fun onRefresh(it: RefreshLayout) {
        (it as SmartRefreshLayout).finishRefresh(2000)
        activity.deviceList.clear()
        activity.refreshDevices()
        activity.getAdapter().notifyDataSetChanged()
        activity.startScan(1)

    }
}
