/*
 * When the device reports its quick-view flag, stores it under IS_WRIST and sends a quick-view
 * window covering the whole day, 00:00 to 23:59; the send is skipped when bleConnection is null.
 */
package app.device.sync

import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo
import com.crrepa.ble.conn.callback.CRPDeviceQuickViewCallback
import app.util.AppLogger
import app.util.PreferenceStore

class QuickViewCallback(private val session: CRPManager) : CRPDeviceQuickViewCallback {
    override fun onQuickView(quickView: Boolean) {
        AppLogger.getLogger().log("抬手亮屏 $quickView")
        PreferenceStore.getInstance().put("IS_WRIST", quickView)
        val crpPeriodTimeInfo = CRPPeriodTimeInfo()
        crpPeriodTimeInfo.startHour = 0
        crpPeriodTimeInfo.startMinute = 0
        crpPeriodTimeInfo.endHour = 23
        crpPeriodTimeInfo.endMinute = 59
        session.bleConnection?.sendQuickViewTime(crpPeriodTimeInfo)
    }
}
