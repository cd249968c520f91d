/*
 * Handles the drink-water period reported by the band and stores it as a reminder record for the
 * BLE MAC given at construction. onDrinkWaterPeriod copies the start time, enable flag and period
 * into a new RemindBean of type 2. It then deletes the records matched by a RemindBeanQuery built
 * from that bean, and saves the bean.
 */
package app.device.sync

import app.util.AppLogger
import com.crrepa.ble.conn.bean.CRPDrinkWaterPeriodInfo
import com.crrepa.ble.conn.callback.CRPDeviceDrinkWaterPeriodCallback
import com.dradanor.orunningplus.bean.RemindBean
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.save

class DrinkWaterPeriodCallback(private val bleMac: String) : CRPDeviceDrinkWaterPeriodCallback {
    override fun onDrinkWaterPeriod(crpDrinkWaterPeriodInfo: CRPDrinkWaterPeriodInfo) {
        val startHour = crpDrinkWaterPeriodInfo.startHour
        val startMinute = crpDrinkWaterPeriodInfo.startMinute
        // count and currentCups are only logged here; RemindBean gets neither value.
        val count = crpDrinkWaterPeriodInfo.count
        val isEnable = crpDrinkWaterPeriodInfo.isEnable
        val period = crpDrinkWaterPeriodInfo.period
        val currentCups = crpDrinkWaterPeriodInfo.currentCups
        AppLogger.info("Drink isEnable $isEnable,startHour $startHour,startMinute $startMinute,count $count,period $period,currentCups $currentCups")
        val remindBean = RemindBean()
        remindBean.bleMac = bleMac
        // remind is always true for this record, while open follows the band's enable flag.
        remindBean.remind = true
        remindBean.type = 2
        remindBean.startHour = startHour
        remindBean.startMinute = startMinute
        remindBean.open = isEnable
        remindBean.interval = period
        AppLogger.info("保存喝水提醒 $remindBean")
        // RemindBeanQuery is built from the new bean, so its field values feed the query passed to
        // delete before save is called.
        delete(RemindBean(), RemindBeanQuery(remindBean))
        // The save comes after the delete, so the new record is written only once the matching old
        // ones are gone.
        save(remindBean)
    }
}
