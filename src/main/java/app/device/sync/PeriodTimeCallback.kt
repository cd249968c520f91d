/*
 * Handles the period-time window reported by the band and stores it as a type 3 reminder for the
 * given BLE MAC. The start and end hour and minute are copied into a new RemindBean, which is
 * always marked open. The records matched by a RemindBeanQuery built from that bean are deleted
 * before the new bean is saved.
 */
package app.device.sync

import app.util.AppLogger
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo
import com.crrepa.ble.conn.callback.CRPDevicePeriodTimeCallback
import com.dradanor.orunningplus.bean.RemindBean
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.save

class PeriodTimeCallback(private val bleMac: String) : CRPDevicePeriodTimeCallback {
    /**
     * The period argument is not used; only the times in crpPeriodTimeInfo are stored.
     */
    override fun onPeriodTime(period: Int, crpPeriodTimeInfo: CRPPeriodTimeInfo) {
        val startHour = crpPeriodTimeInfo.startHour
        val startMinute = crpPeriodTimeInfo.startMinute
        val endHour = crpPeriodTimeInfo.endHour
        val endMinute = crpPeriodTimeInfo.endMinute
        val remindBean = RemindBean()
        remindBean.bleMac = bleMac
        remindBean.remind = true
        remindBean.type = 3
        remindBean.startHour = startHour
        remindBean.startMinute = startMinute
        remindBean.endHour = endHour
        remindBean.endMinute = endMinute
        remindBean.open = true
        AppLogger.info("保存喝水提醒 $remindBean")


        delete(RemindBean(), RemindBeanQuery(remindBean))
        save(remindBean)
    }
}
