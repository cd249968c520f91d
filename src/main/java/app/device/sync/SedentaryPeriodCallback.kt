/*
 * Receives the sedentary reminder period reported by the device and logs its start hour, end hour,
 * period and steps as one comma-separated line. Each value is converted to Int first, and nothing
 * is stored.
 */
package app.device.sync

import app.util.AppLogger
import com.crrepa.ble.conn.bean.CRPSedentaryReminderPeriodInfo
import com.crrepa.ble.conn.callback.CRPDeviceSedentaryReminderPeriodCallback

object SedentaryPeriodCallback : CRPDeviceSedentaryReminderPeriodCallback {
    override fun onSedentaryReminderPeriod(info: CRPSedentaryReminderPeriodInfo) {
        var stringBuilder: StringBuilder = StringBuilder()
        stringBuilder.append("SedentaryReminder startHour " + info.startHour.toInt())
        stringBuilder.append(",endHour " + info.endHour.toInt())
        stringBuilder.append(",period " + info.period.toInt())
        stringBuilder.append(",steps " + info.steps.toInt())
        AppLogger.log(stringBuilder.toString())
    }
}
