/*
 * Receives a device period-time callback and only logs the value s with the start and end hour and
 * minute; nothing is stored or sent back.
 */
package app.device.sync

import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo
import com.crrepa.ble.conn.callback.CRPDevicePeriodTimeCallback
import app.util.AppLogger

object LightScreenTimeCallback : CRPDevicePeriodTimeCallback {
    override fun onPeriodTime(s: Int, crpPeriodTimeInfo: CRPPeriodTimeInfo) {
        AppLogger.getLogger()
            .log("抬手亮屏时间段 p0 " + s + ",startHour " + crpPeriodTimeInfo.startHour + ",startMinute " + crpPeriodTimeInfo.startMinute + ',' + "endHour " + crpPeriodTimeInfo.endHour + ",endMinute " + crpPeriodTimeInfo.endMinute + ',')
    }
}
