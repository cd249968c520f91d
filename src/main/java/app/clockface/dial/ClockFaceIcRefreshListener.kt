package app.clockface.dial

import app.util.AppLogger
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragmentIC
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ClockFaceIcRefreshListener(private val fragment: ClockFaceFragmentIC) : b.x.a.b.d.e.f {
    override fun a(refreshLayout: b.x.a.b.d.b.f) {
        AppLogger.info("下拉刷新！！！！")
        (refreshLayout as SmartRefreshLayout).l(1000)
        // Every pull reloads both cloud and local dials, cloud first.
        fragment.getPresenter().refreshCloudDials()
        fragment.getPresenter().loadLocalDials()
    }
}
