package app.device.sync

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.bluetooth.BluetoothHelper
import app.bluetooth.CommandBuilder
import app.util.AppLogger
import app.util.DelayRunner
import app.util.PreferenceStore
import app.util.context.ContextHolder
import app.support.text.StringUtils
import app.device.BandController
import app.bluetooth.model.WeatherForecast
import app.bluetooth.util.ByteUtil
import app.util.DateUtils as DateFormatter
import app.bluetooth.util.DebugLog
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/*
  责任 处理设备数据同步
 */

class DeviceSyncManager :  BandController {
  
   
    private val deviceSession: DelayRunner = DelayRunner()
    /**
     * Both send paths feed this queue, and unbindDevice clears it. ConcurrentLinkedQueue lets
     * different threads add and clear it without external locking.
     */
    private val commandQueue : Queue<ByteArray> = ConcurrentLinkedQueue()
    
    private var busy2 = false
    private var pendingCount = 0

    private val remindStateTwo : DelayRunner = DelayRunner()
    /**
     * These are shared by every instance and created on first access to value.
     */
    companion object {
    val accountLazy: Lazy<AccountService> = lazy { AccountService() }
    val bleLazy: Lazy<BluetoothLauncher> = lazy { BluetoothLauncher() }
    val commManagerLazy: Lazy<CommandBuilder> = lazy { CommandBuilder.instance() }
    }
    
    private var chunkSize = 150

        
    private var receivedBytes = 0
    private var expectedPackIndex = 0
    private var expectedLength = 0
    private var ackCount = 0
    private var pendingData: ByteArray? = null
    
    private var lastCommandArg1:Byte = 0
    private var cameraActive = false 

   
    override fun setTimeFormat(is12: Boolean) {
        AppLogger.log("切换小时制   $is12")
        // The builder receives the opposite of is12, so passing true here means the 12-hour format
        // was not chosen.
        val pack= commManagerLazy.value.buildTimeSetPack(!is12)
        sendDelayed(pack)
    }

   

    override fun sendSedentaryReminder(reminds: RemindBean) {
        val map = HashMap<String, Any>()
        var enable = reminds.open
        map["enable"] = enable
        val start = reminds.startHour!!
        map["start"] = start
        val end = reminds.endHour!!
        map["end"] = end
        val repeat = reminds.repeat!!
        map["repeat"] = repeat

        val time = reminds.interval!!
        map["time"] = time

        val threshold = reminds.threshold!!
        map["threshold"] = threshold

        val comm = commManagerLazy.value
        val enable1 = map["enable"] as Boolean
        val start1 = map["start"] as Int
        val end1 = map["end"] as Int
        val repeat1 = map["repeat"] as String
        val time1 = map["time"] as Int
        val threshold1 = map["threshold"] as Int
        // The repeat string is padded, then reversed before hex parsing, so its first character
        // ends up last in the single repeat byte at slot 3.
        val enable2 = if (enable1) 1 else 0
        val repeat2 = StringUtils.padStart(repeat1, "0")
        val sb = StringBuffer(repeat2)
        val toString = sb.reverse().toString()
        val p2 = ByteUtil.hexToByte(toString)//repeat
        val times = ByteArray(8)
        times[0] = enable2.toByte()
        times[1] = start1.toByte()
        times[2] = end1.toByte()
        times[3] = p2
        // The interval is split into bytes through its hex string and copied in the order
        // hexToBytes returns them, without the reversal sendUserInfo applies. A value that yields
        // more than two bytes matches no branch, so slots 4 and 5 stay zero from ByteArray(8).
        val timeTemp = Integer.toHexString(time1)
        val timeArray = ByteUtil.hexToBytes(timeTemp)
        DebugLog.log("久坐时间数组  " + timeArray.size)
        when (timeArray.size) {
            0 -> {
                times[4] = time1.toByte()
                times[5] = 0.toByte()
            }
            1 -> {
                times[4] = timeArray[0]
                times[5] = 0.toByte()
            }
            2 -> {
                times[4] = timeArray[0]
                times[5] = timeArray[1]
            }
            else -> {
            }
        }
        // The step threshold fills slots 6 and 7 the same way; a threshold of three or more bytes
        // leaves both zero.
        val stepThreshold = Integer.toHexString(threshold1.toInt())
        val step = ByteUtil.hexToBytes(stepThreshold)
        DebugLog.log("步数数组  " + step.size)
        when (step.size) {
            0 -> {
                times[6] = threshold1.toByte()
                times[7] = 0.toByte()
            }
            1 -> {
                times[6] = step[0]
                times[7] = 0.toByte()
            }
            2 -> {
                times[6] = step[0]
                times[7] = step[1]
            }
            else -> {
            }
        }

        val timesCommand = comm.buildCommand(0x02.toByte(), 0x25.toByte(), times)
        sendDelayed(timesCommand)

    }
   
    override fun setCameraState(open: Boolean) {
        cameraActive = true
        val logger = AppLogger
        StringUtils.appendLog("控制手表  ", open, logger)
        val command:ByteArray
        if (open) {
            command = commManagerLazy.value.buildCommand(0x04.toByte(), 0x46.toByte(), byteArrayOf(0x01.toByte()))
            StringUtils.logBytes(command, StringBuilder().append("打开相机  "), logger)
        } else {
            // ByteArray(0x01) is one zero byte, so closing sends payload 0x00 and opening sends
            // 0x01 under the same 0x04/0x46 key.
            command = commManagerLazy.value.buildCommand(0x04.toByte(), 0x46.toByte(), ByteArray(0x01))
            StringUtils.logBytes(command, StringBuilder().append("关闭相机  "), logger)
        }
        sendDelayed(command)
    }
   


    /**
     * Both send methods only enqueue. This one also holds the instance monitor while doing so.
     */
    @Synchronized
    fun sendEncoded(bytes: ByteArray) {
      enqueueInstruction(bytes)
    }

  
    public fun sendDelayed(bytes: ByteArray) {
        enqueueInstruction(bytes)
    }


    override fun requestBattery() {
      val value = commManagerLazy.value
      val msg = "发送指令请求电量"
      DebugLog.log(msg)
      val batteryCommand = value.buildCommand2(0x04.toByte(), 0x40.toByte())
      sendDelayed(batteryCommand)
    }

    override fun sendUserInfo(userinfo: UserInfo) {
        val c = CommandBuilder.instance()
        val stepsGoal = userinfo.stepGoal
        val caloriesGoal = userinfo.caloriesGoal.toInt()
        val distanceGoal = userinfo.distanceGoal.toInt()

        val stepsString = Integer.toHexString(stepsGoal)
        val steps = ByteUtil.hexToBytes(stepsString)

        val stepsMsg = "command_a2d_setStepGoal_pack $stepsString"
        DebugLog.log(stepsMsg)
        val singleArray = ByteArray(12)
        // Step goal bytes are written in reverse of hexToBytes order into slots 0 to 2, with the
        // last element first. More than three bytes leaves these slots zero and only logs. Slot 3
        // is always zero.
        when (steps.size) {
            0 -> {
                singleArray[0] = 0.toByte()
                singleArray[1] = 0.toByte()
                singleArray[2] = 0.toByte()
            }
            1 -> {
                singleArray[0] = steps[0]
                singleArray[1] = 0.toByte()
                singleArray[2] = 0.toByte()
            }
            2 -> {
                singleArray[0] = steps[1]
                singleArray[1] = steps[0]
                singleArray[2] = 0.toByte()
            }
            3 -> {
                singleArray[0] = steps[2]
                singleArray[1] = steps[1]
                singleArray[2] = steps[0]
            }
            else -> {
                DebugLog.log("数据异常  " + steps.toString())
            }
        }
        singleArray[3] = 0.toByte()
        // Calories and distance are copied as the four bytes intToBytes returns, in that order,
        // into slots 4 to 7 and 8 to 11.
        val caloriesByteArray = ByteUtil.intToBytes(caloriesGoal)
        singleArray[4] = caloriesByteArray[0]
        singleArray[5] = caloriesByteArray[1]
        singleArray[6] = caloriesByteArray[2]
        singleArray[7] = caloriesByteArray[3]
        val distanceArray = ByteUtil.intToBytes(distanceGoal)
        singleArray[8] = distanceArray[0]
        singleArray[9] = distanceArray[1]
        singleArray[10] = distanceArray[2]
        singleArray[11] = distanceArray[3]

        val stepGoal = c.buildCommand(0x02.toByte(), 0x22.toByte(), singleArray)


        val comm = CommandBuilder.instance()
        // Strides are masked to 0..255 so each fits a single unsigned byte in the 0x34 payload.
        val wkWidth = userinfo.walkingStride.toInt() and 0xff
        val runWidth = userinfo.runningStride.toInt() and 0xff
        val widthBytes = comm.buildCommand(0x02.toByte(), 0x34.toByte(),
                byteArrayOf(wkWidth.toByte(), runWidth.toByte()))


        AppLogger.log("发送目标步数  ${ByteUtil.bytesToHex(stepGoal)}")
        AppLogger.log("发送步距  ${ByteUtil.bytesToHex(widthBytes)}")

        val user = HashMap<String, Any>()

        val birthDay = userinfo.birthday
        var age = 0
        if (birthDay != null) {
            val instance = Calendar.getInstance()
            if (instance.before(birthDay))
                throw IllegalArgumentException("The birthDay is before Now.It's unbelievable!")
            val yearNow = instance.get(Calendar.YEAR)
            val monthNow = instance.get(Calendar.MONTH)
            val dayOfMonthNow = instance.get(Calendar.DAY_OF_MONTH)

            instance.time = birthDay

            val yearBirth = instance.get(Calendar.YEAR)
            val monthBirth = instance.get(Calendar.MONTH)
            val dayOfMonthBirth = instance.get(Calendar.DAY_OF_MONTH)

            // Whole years lived: one is taken off when this year's birthday has not yet come. If
            // today is day 10 and the birthday is day 15 of the same month, the age is yearNow -
            // yearBirth - 1. A null birthday sends age 0.
            var age1 = yearNow - yearBirth
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) age1--
                } else {
                    age1--
                }
            }
            age = age1
        }
        var height = 170
        var weight = 60
        // "#" with FLOOR drops the fraction, so 175.9 becomes 175. If either conversion throws,
        // any value not yet set keeps its default of 170 or 60.
        var myFormat = DecimalFormat("#")
        myFormat.roundingMode = RoundingMode.FLOOR
        try {
            height = myFormat.format(userinfo.height.toFloat()).toInt()
            weight = myFormat.format(userinfo.weight.toFloat()).toInt()
        } catch (e: Exception) {
        }
        val genderValue = userinfo.gender?: 0
        user.put("DATA_USER_GENDER", genderValue)
        user.put("DATA_USER_AGE", age)
        user.put("DATA_USER_HEIGHT", height)
        user.put("DATA_USER_WEIGHT", weight)
        user.put("DATA_USER_GOAL_MODEL", 0)
        // 已设置步数的目标
        user.put("DATA_USER_GOAL_STEP", userinfo.stepGoal)


        val comm2 = CommandBuilder.instance()
        val gender = user["DATA_USER_GENDER"] as Int
        val age2 = user["DATA_USER_AGE"] as Int
        val height2 = user["DATA_USER_HEIGHT"] as Int
        val weight2 = user["DATA_USER_WEIGHT"] as Int
        val goalModel = user["DATA_USER_GOAL_MODEL"] as Int

        // Each field is cut to its low 8 bits by toByte, so a height of 300 goes out as 44.
        val dataArray = ByteArray(8)
        dataArray[0] = gender.toByte()
        dataArray[1] = age2.toByte()
        dataArray[2] = height2.toByte()
        dataArray[3] = weight2.toByte()
        val steps2 = ByteUtil.hexToBytes(Integer.toHexString(user["DATA_USER_GOAL_STEP"] as Int))
        // The goal step is packed the same reversed way as singleArray slots 0 to 2. Slot 7
        // carries the goal model, always 0 here.
        when (steps2.size) {
            0 -> {
                dataArray[4] = 0.toByte()
                dataArray[5] = 0.toByte()
                dataArray[6] = 0.toByte()
            }
            1 -> {
                dataArray[4] = steps2[0]
                dataArray[5] = 0.toByte()
                dataArray[6] = 0.toByte()
            }
            2 -> {
                dataArray[4] = steps2[1]
                dataArray[5] = steps2[0]
                dataArray[6] = 0.toByte()
            }
            3 -> {
                dataArray[4] = steps2[2]
                dataArray[5] = steps2[1]
                dataArray[6] = steps2[0]
            }
            else -> {
                DebugLog.log("数据异常  " + steps2.toString())
            }

        }
        dataArray[7] = goalModel.toByte()
        DebugLog.log("用户信息  bytes[4] " + dataArray[4])
        DebugLog.log("用户信息  bytes[5] " + dataArray[5])
        DebugLog.log("用户信息  bytes[6] " + dataArray[6])

        DebugLog.log("用户信息   " + user.toString())
        val pack = comm2.buildCommand(0x02.toByte(), 0x23.toByte(), dataArray)

        // Sent in this order: user profile (0x23), then strides (0x34), then step goal (0x22).
        sendEncoded(pack)
        sendEncoded(widthBytes)
        sendEncoded(stepGoal)

    }

    override fun sendUnitSettings2(forceReset: Boolean) {

        val lengthUnit = PreferenceStore.getInt("CURR_UNIT", 0)
        val temperatureUnit = PreferenceStore.getInt("CURR_UNIT_TEMP", 0)
        val pack = commManagerLazy.value.buildUnitPack(lengthUnit, temperatureUnit)

        sendDelayed(pack)
    }

    override fun sendTimeFormat() {
       val comm = commManagerLazy

        val index = comm.value.getWeekIndex(ContextHolder.get())

        // The stored flag is inverted before it reaches buildTimeFormat, just as setTimeFormat
        // inverts is12.
        val is12NumberFormat = !PreferenceStore.getBoolean("IS_12HOURFORMAT", false)
       
        val pack = comm.value.buildTimeFormat(index.toByte(), is12NumberFormat)


        sendDelayed(pack)
    }


    
    override fun sendWeatherForecast(name: String, curTemp: Double, high: Double, low: Double, weatherCode: Int, forecasList: List<LocalWeatherBean>) {
        val maxTemp = high.toInt()
        val minTemp = low.toInt()
        val currentTemp = curTemp.toInt()

        val data = HashMap<String, Any>()

        // Equal low and high are split apart by lowering low by one, so 20/20 goes out as 19/20.
        // The forecast entry below keeps the unchanged minTemp.
        val result2 = if (minTemp == maxTemp) minTemp - 1 else minTemp
        data["lowTemp"] = result2
        data["highTemp"] = maxTemp
        data["code"] = weatherCode
        data["temp"] = currentTemp
        
        val comm = commManagerLazy.value
        val code = if (data.containsKey("code") && data["code"] != null) data["code"] as Int else 0 // 天气代码
        val temp = if (data.containsKey("temp") && data["temp"] != null) data["temp"] as Int else 0 // 当前温度
        val lowTemp = if (data.containsKey("lowTemp") && data["lowTemp"] != null) data["lowTemp"] as Int else 0 // 最低温度
        val highTemp = if (data.containsKey("highTemp") && data["highTemp"] != null) data["highTemp"] as Int else 0// 最高温度

        // Payload order is low, high, code, current, one byte each. The 0x37 entries use the same
        // order.
        val dataArray = byteArrayOf(lowTemp.toByte(), highTemp.toByte(), code.toByte(), temp.toByte())
        
        val weatherCommand = comm.buildCommand(0x03.toByte(), 0x30.toByte(), dataArray)

        sendEncoded(weatherCommand)

        val obj = WeatherForecast()
        obj.date = Date()
        obj.cityName = name

        val forecastEntries = ArrayList<WeatherForecast.ForecastEntry>()
        // Today's values go first, so the forecast list always has at least one entry before the
        // days from forecasList.
        val entry = obj.ForecastEntry()
        entry.high = maxTemp
        entry.low = minTemp
        entry.temp = currentTemp
        entry.code = weatherCode
        forecastEntries.add(entry)

        for (forecast in forecasList) {
            if (forecast != null) {
                val dayEntry = obj.ForecastEntry()
                dayEntry.high = forecast.maxTemp.toInt()
                dayEntry.low =  forecast.minTemp.toInt() 
                dayEntry.temp = forecast.currTemp.toInt()
                dayEntry.code = forecast.weatherCode
                forecastEntries.add(dayEntry)
            }
        }


        obj.entries = forecastEntries

        val comm2 = commManagerLazy.value
        if (obj.entries.isEmpty()) {
            throw IllegalArgumentException("send FutureWeather is null")
        }
        val date = obj.date
        val year = DateFormatter.year(date)
        val month = DateFormatter.month(date)
        val day = DateFormatter.day(date)
        val weekIndex = DateFormatter.weekday(date)
        val nameBytes = ByteUtil.stringToBytes(obj.cityName)

        // 最多发送七天，每天四字节
        val current = 5
        val entryList = obj.entries
        // At most seven entries are sent, four bytes each, after a five-byte header and the name.
        // A six-byte name with three entries gives 5 + 6 + 12 = 23 bytes.
        val maxSize = Math.min(7, entryList.size)
        val buffer = ByteArray(current + nameBytes.size + maxSize * 4)
        // 处理日期格式
        var pos = 0
        buffer[pos++] = (year - 2000).toByte()
        buffer[pos++] = month.toByte() // 起始月份不加1
        buffer[pos++] = day.toByte()
        buffer[pos++] = weekIndex.toByte()
        // 城市名称长度
        buffer[pos++] = nameBytes.size.toByte()
        // 处理城市名称，第5字节开始为城市名称数据
        System.arraycopy(nameBytes, 0, buffer, pos, nameBytes.size)
        // 跳过上面添加的名称长度
        pos += nameBytes.size
        var i = 0
        while (i < maxSize) {
            val entry1 = entryList[i]
            buffer[pos] = entry1.low.toByte()
            buffer[pos + 1] = entry1.high.toByte()
            buffer[pos + 2] = entry1.code.toByte()
            buffer[pos + 3] = entry1.temp.toByte()
            // 再跳过4个字节，继续下一组
            pos += 4
            i++
        }
    
        val command = comm2.buildCommand(0x03.toByte(), 0x37.toByte(), buffer)

        sendEncoded(command)
        
    }

    override fun sendDialFile2(filePath: String) {
        val currentBle = AppDeviceHolder.current()
        val address = currentBle.device().bleAddress
        startDfuUpdate(filePath, address)
    }

    override fun registerConnectListener() {
         
    }

    override fun unbindDevice() {
        val logger = AppLogger
        logger.log("disConnectBle")

        val unbind = commManagerLazy.value.buildCommand2(0x04.toByte(), 0x42.toByte())
        logger.log("解除绑定 unbindBytesZD ")

        val current1 = BluetoothHelper.getInstance(OSportApplciation.context())
        val store = PreferenceStore
        val oldAddress = store.getString("contact_call_bt_address", "")

        val support = store.getBoolean("device_support_contact", false)
        // Classic-profile teardown runs only when a call address was stored and the device is
        // flagged as supporting contacts.
        if (oldAddress.isNotEmpty() && support) {
            val bleAddress = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(oldAddress)
            try {
                // removeBond is reached by reflection. Any failure is printed, and the profile
                // disconnects below still run.
                val method = BluetoothDevice::class.java.getMethod("removeBond")
                method.isAccessible = true
                val booleanValue = method.invoke(bleAddress) as Boolean
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val profile = current1.a2dpProfile
            if (profile != null) {
                val devices2 = profile.connectedDevices
                if (devices2 != null && devices2.contains(bleAddress)) {
                    Log.d("BluetoothHelper", "disconnect A2dp")
                    current1.disconnectProfile(BluetoothA2dp::class.java, current1.a2dpProfile, bleAddress)
                }
            }
            val headsetProfile = current1.headsetProfile
            if (headsetProfile != null) {
                val devices1 = headsetProfile.connectedDevices
                if (devices1 != null && devices1.contains(bleAddress)) {
                    Log.d("BluetoothHelper", "disconnect Headset")
                    current1.disconnectProfile(BluetoothHeadset::class.java, current1.headsetProfile, bleAddress)
                }
            }
            // Clearing intentFilter marks the receiver as unregistered, so a second unbind does
            // not unregister it again.
            if (current1.intentFilter != null) {
                current1.intentFilter = null
                current1.context.unregisterReceiver(current1.receiver)
            }
            current1.a2dpConnected = false
            current1.headsetConnected = false
            val a2dpProfile = current1.a2dpProfile
            if (a2dpProfile != null && current1.headsetProfile != null) {
                // 2 and 1 are the BluetoothProfile ids for A2DP and HEADSET. Both proxies are
                // closed only when both are present.
                current1.bluetoothAdapter.closeProfileProxy(2, a2dpProfile)
                current1.bluetoothAdapter.closeProfileProxy(1, current1.headsetProfile)
            }
        }
        // Pending commands are dropped first, so the unbind command is the only one queued.
        // UnbindCallback then runs 2000 ms later.
        pendingCount=0
        commandQueue.clear()
        sendEncoded(unbind)
        deviceSession.runDelayed(2000L, UnbindCallback(this))
    }

    override fun onDestroy() {
      
    }
    override fun connectDevice(bluetoothLeDevice: BluetoothDeviceInfo) {
        val logger = AppLogger
        logger.log(" Oplayer Manager 连接设备    $bluetoothLeDevice ")

        val isPair = bluetoothLeDevice.isPair

        val store = PreferenceStore
        store.putBoolean("oplayer_device_pair", isPair)
        val bleDevice = bluetoothLeDevice.scanResult.bleDevice

        val macAddress = bleDevice.macAddress

        val oplayerPair = store.getBoolean("oplayer_device_pair", false)

        logger.log(" Oplayer Manager oplayerPair    $oplayerPair")

        // The connect attempt is posted to the main looper and starts 1000 ms later, using the
        // pair flag read back from the store.
        Handler(Looper.getMainLooper()).postDelayed(ConnectCallback(macAddress, oplayerPair), 1000)
    }

    override fun disconnect() {
    }

    override fun clearQueue() {

    }
}
