/*
 * Refreshes the health screen by asking the BLE device manager to query the selected date, then
 * reloading the fragment's data.
 */
package app.health.listener

import app.device.sync.BleDeviceManager
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dradanor.orunningplus.function.main.health.HealthFragment

class HealthRefreshListener(private val fragment: HealthFragment) : OnRefreshListener {
    override fun onRefresh(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        BleDeviceManager.getInstance().queryOnHomeScreen(fragment.selectedDate)
        fragment.lazyLoadData()
    }
}
