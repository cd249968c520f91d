/*
 * Persists the device's sedentary reminder on/off state for one MAC as a RemindBean of type 0
 * flagged as a reminder. Rows matched by RemindBeanQuery for the new bean are deleted before it is
 * saved, so each callback replaces those rows.
 */
package app.device.sync

import app.util.AppLogger
import com.crrepa.ble.conn.callback.CRPDeviceSedentaryReminderCallback
import com.dradanor.orunningplus.bean.RemindBean
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.save
import app.device.sync.RemindBeanQuery as RemindQueryBlock

/**
 * 久坐提醒回调
 */
class SedentaryReminderCallback(val bleMac: String) :
    CRPDeviceSedentaryReminderCallback {

    /**
     * 当久坐提醒
     */
    override fun onSedentaryReminder(open: Boolean) {
        val remindBean = RemindBean()
        remindBean.bleMac = bleMac
        remindBean.isRemind = true
        remindBean.type = 0
        remindBean.isOpen = open
        AppLogger.log("保存喝水提醒 $remindBean")
        RemindBean().delete(RemindQueryBlock(remindBean))
        remindBean.save()
    }
}
