package app.health.listener

import app.device.sync.BleDeviceManager
import b.x.a.b.d.e.f
import com.dradanor.orunningplus.function.main.health.HealthFragment

class HealthRefreshListener(private val fragment: HealthFragment) : f {
    override fun a(it: b.x.a.b.d.b.f) {
        // The device query and the local reload both use the fragment's selected date.
        BleDeviceManager.getInstance().queryOnHomeScreen(fragment.selectedDate)
        fragment.lazyLoadData()
    }
}
