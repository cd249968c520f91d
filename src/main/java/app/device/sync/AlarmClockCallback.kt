/*
 * Converts the watch's alarm list from a CRP alarm clock callback into plain maps and passes them
 * to AlarmStore.DEFAULT_FLAG.handleAlarmList in one batch. For each alarm, the repeat bitmask
 * becomes a seven-character string of 0s and 1s, stored with the enable flag, hour, minute and a
 * fixed type of 0. An empty input still produces a call with an empty list.
 */
package app.device.sync

import app.util.AppLogger
import com.crrepa.ble.conn.bean.CRPAlarmClockInfo
import com.crrepa.ble.conn.callback.CRPDeviceAlarmClockCallback

class AlarmClockCallback(private val settings: CRPManager) : CRPDeviceAlarmClockCallback {

    override fun onAlarmClock(list: List<CRPAlarmClockInfo>) {
        val alarmList = ArrayList<HashMap<String, Any>>()
        for (crpAlarmClockInfo in list) {
            crpAlarmClockInfo.getRepeatMode()
            val map = HashMap<String, Any>()
            // 把重复模式的位掩码拆成7个标志位
            var repeatMode = crpAlarmClockInfo.getRepeatMode()
            // ints[k] is set to 1 when bit k (value 2^k) is present, and each pass subtracts the
            // largest remaining power of two. For example, 5 sets ints[2] and then ints[0], giving
            // "1010000", with bit 0 written first.
            val ints = intArrayOf(0, 0, 0, 0, 0, 0, 0)
            var count = 0
            while (repeatMode != 0) {
                if (repeatMode >= 64) {
                    repeatMode -= 64
                    ints[6] = 1
                } else if (repeatMode >= 32) {
                    repeatMode -= 32
                    ints[5] = 1
                } else if (repeatMode >= 16) {
                    repeatMode -= 16
                    ints[4] = 1
                } else if (repeatMode >= 8) {
                    repeatMode -= 8
                    ints[3] = 1
                } else if (repeatMode >= 4) {
                    repeatMode -= 4
                    ints[2] = 1
                } else if (repeatMode >= 2) {
                    repeatMode -= 2
                    ints[1] = 1
                } else if (repeatMode >= 1) {
                    repeatMode--
                    ints[0] = 1
                }
                // Values 1 to 127 need at most seven passes. A value that never reaches zero, such
                // as a negative, or one needing more passes, such as 200, is cut off after the
                // eighth pass; the remainder is logged and any flags already set are kept.
                if (++count > 7) {
                    AppLogger.logger.log("reRepeatMode: 解析错误    code  $repeatMode")
                    break
                }
            }
            val stringBuilder = StringBuilder()
            for (value in ints) {
                stringBuilder.append(value)
            }

            val repeat = stringBuilder.toString()
            map["repeat"] = repeat
            map["enable"] = crpAlarmClockInfo.isEnable()
            map["hour"] = crpAlarmClockInfo.getHour()
            map["minute"] = crpAlarmClockInfo.getMinute()
            map["type"] = 0
            alarmList.add(map)
        }
        AlarmStore.DEFAULT_FLAG.handleAlarmList(alarmList)
    }
}
