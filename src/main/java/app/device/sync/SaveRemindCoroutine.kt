/*
 * Saving starts in init, so building the object stores the device's reminder settings at once. It
 * unpacks a ten-slot array and hands the maps and the alarm list to AlarmStore's setters. It then
 * sets IS_DEVICE_REMIND and posts a sticky UPDATE_TYPE_REMIND event.
 */
package app.device.sync

import app.event.MessageEvent
import app.util.AppLogger
import app.util.PreferenceStore
import com.dradanor.orunningplus.bean.RemindBean
import org.greenrobot.eventbus.EventBus

class SaveRemindCoroutine(private val anys:Array<Any>) {
    init {
        run()
    }

    fun run(){
        // Slots 0 to 9 must hold the types cast here; a short array or a wrong type throws before
        // anything is saved, though generic element types go unchecked.
        val alarms=anys[0] as List<RemindBean>
        val sitMap=anys[1] as HashMap<String,Any>
        val settingMap=anys[2] as HashMap<String,Any>
        val notification=anys[3] as Int
        val noDisturbMap=anys[4] as HashMap<String,Any>
        val heartMap=anys[5] as HashMap<String,Any>
        val sportMap=anys[6] as HashMap<String,Any>
        val waterMap=anys[7] as HashMap<String,Any>
        AppLogger.log("saveDrinkRemidns -- $waterMap")
        val devices=anys[8] as String
        val notificationMap=anys[9] as HashMap<String,Any>
        val store=AlarmStore
        store.saveNotification(notificationMap)
        AppLogger.log("久坐设置返回   $sitMap")
        AppLogger.log("勿扰设置返回   $noDisturbMap")
        AppLogger.log("心率设置返回   $heartMap")
        AppLogger.log("喝水设置返回   $waterMap")
        store.setSitRemind(sitMap)
        store.setNoDisturb(noDisturbMap)
        store.setHeartRate(heartMap)
        store.setDrink(waterMap)
        PreferenceStore.put("IS_DEVICE_REMIND",true)
        AppLogger.log("输出notification==${devices}")
        AppLogger.log("闹钟长度   ${alarms.size}")

        store.setAlarms(alarms)
        // The sticky event comes after every store write and is kept for subscribers that register
        // later.
        EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_REMIND"))
    }
}
