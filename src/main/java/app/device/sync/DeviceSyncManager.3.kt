package app.device.sync

import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.SmsManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.constant.EventKeys
import app.controller.BandController
import app.core.findphone.FindPhoneHelper
import app.firmware.update.dfu.DfuManager2
import app.event.MessageEvent
import app.info.DeviceInfoManager
import app.util.AppLogger
import app.util.ControlActionHelper
import app.util.DelayRunner
import app.util.DeviceFeatureHelper
import app.util.MusicControlHelper
import app.util.PreferenceStore
import app.util.task.SportSyncTask
import app.util.volume.VolumeHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.DeviceInfo
import com.dradanor.orunningplus.bean.RemindBean
import com.vicpin.krealmextensions.createOrUpdate as a
import com.vicpin.krealmextensions.deleteAll as c
import com.vicpin.krealmextensions.query as j
import com.vicpin.krealmextensions.save as p
import io.reactivex.Observable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import sdk.command.ClassicBluetoothHelper
import app.bluetooth.CommandBuilder
import sdk.model.CallBTState
import sdk.model.DialInfo
import sdk.util.ByteUtil
import java.util.Date
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

class DeviceSyncManager : BandController {

    companion object {
        @JvmField
        val lazyHolder: Lazy<Any> = lazy { Any() }

        @JvmField
        val lazyProvider: Lazy<Any> = lazy { Any() }

        @JvmField
        val commandBuilder: Lazy<CommandBuilder> = lazy { CommandBuilder() }
    }

    var packSum = 0

    var packRemainder = 0

    var dfuManager: DfuManager2? = null

    var isCameraOpen = false

    var isSyncing = false

    var commandType: Byte = 0

    var syncProgress = 0

    var syncTotal = 0

    var retryCount = 0

    var flashData: ByteArray? = null

    var connectRetryLimit = 4

    val commandRunner = DelayRunner()

    val commandQueue: Queue<ByteArray> = ConcurrentLinkedQueue<ByteArray>()

    val retryRunner = DelayRunner()

    var packSize = 150

    val mainHandler: Handler = UiMessageHandler(Looper.getMainLooper())


    fun handleDeviceMessage(mainType: Byte, subType: Byte, anys: Any) {
        DeviceInfoManager.getInstance().recordCommand(mainType, subType)
        val logger = AppLogger.logger
        logger.log("生理周期返回==$mainType+$subType")
        when (mainType) {
            ((-125).toByte()) -> {//手表配对指令
                when (subType) {
                    1.toByte() -> {
                        logger.log("不支持配对 直接链接")
                        BleDeviceManager.getInstance().setState("CONNECTION_SUCCESS")
                        sendFunctionCommand()
                    }
                    2.toByte() -> {
                        val hashMap = anys as HashMap<String, Any>
                        val isNeedPair = hashMap["isNeedPair"] as Boolean
                        val mac = hashMap["mac"] as String
                        val bleMac = hashMap["uuid"] as String

                        logger.log("支持配对  $hashMap")
                        val deviceMac = AppDeviceHolder.getInstance().getDeviceInfo().bleAddress
                        if (isNeedPair) {
                            val isConnectActivityTop = isConnectActivityTop()
                            logger.log("isConnTop   $isConnectActivityTop")
                            if (isConnectActivityTop) {
                                val bytesZD = commandBuilder.value.buildPairCommand(
                                    ByteUtil.hexStringToBytes(
                                        PreferenceStore.instance.getString(
                                            "DEVICE_MAC",
                                            "000000000000"
                                        )
                                    ), deviceMac
                                )
                                logger.log("发送配对指令  bytesZD = ${ByteUtil.bytesToHexString(bytesZD)}")
                                enqueueInstruction(bytesZD)

                            } else {
                                logger.log("重置重连情况")
                                EventBus.getDefault().post(
                                    MessageEvent(
                                        "CONNECTION_FAILED_RESET",
                                        "BLUETOOTH_MESSAGE",
                                        true
                                    )
                                )
                                val bleAddress = AppDeviceHolder.getInstance().getDeviceInfo().bleAddress
                                DeviceInfo().c()
                                connectDevice(bleAddress)
                                EventBus.getDefault().post(
                                    MessageEvent(
                                        "BLUETOOTH_MESSAGE", "CONNECTION_FAILED"
                                    )
                                )
                            }

                        } else {
                            logger.log("本地保存 " + deviceMac + "  " + PreferenceStore.instance.getString("DEVICE_MAC", "000000000000"))
                            if (mac.equals("FFFFFFFFFFFF", true)) {
                                val bytesZD = commandBuilder.value.buildPairCommand(
                                    ByteUtil.hexStringToBytes(
                                        PreferenceStore.instance.getString(
                                            "DEVICE_MAC",
                                            "000000000000"
                                        )
                                    ), deviceMac
                                )
                                logger.log("发送配对指令 bytesZD =  ${ByteUtil.bytesToHexString(bytesZD)}")

                                enqueueInstruction(bytesZD)
                                logger.log("验证成功")
                                BleDeviceManager.getInstance().setState("CONNECTION_SUCCESS")
                                sendFunctionCommand()


                            } else if (deviceMac.replace(":", "").equals(mac, true)
                                && bleMac.equals(
                                    PreferenceStore.instance.getString("DEVICE_MAC", "000000000000"), true
                                )
                            ) {
                                val bytesZD = commandBuilder.value.buildPairCommand(
                                    ByteUtil.hexStringToBytes(
                                        PreferenceStore.instance.getString(
                                            "DEVICE_MAC",
                                            "000000000000"
                                        )
                                    ), deviceMac
                                )
                                logger.log("发送配对指令 bytesZD =  ${ByteUtil.bytesToHexString(bytesZD)}")
                                enqueueInstruction(bytesZD)
                                logger.log("验证成功")
                                BleDeviceManager.getInstance().setState("CONNECTION_SUCCESS")
                                sendFunctionCommand()

                            } else {
                                logger.log("被其他设备连接")
                                val bleAddress = AppDeviceHolder.getInstance().getDeviceInfo().bleAddress
                                DeviceInfo().c()
                                connectDevice(bleAddress)
                                BleDeviceManager.getInstance().setState("CONNECTION_FAILED")
                                EventBus.getDefault().post(
                                    MessageEvent(
                                        "CONNECTION_FAILED",
                                        "BLUETOOTH_MESSAGE",
                                        true
                                    )
                                )
                            }
                        }
                    }
                }
            }
            4.toByte() -> {
                logger.log("设备命令 mainType = $mainType,type = $subType,anys = $anys")
                when (subType) {
                    65.toByte() -> {
                        val map = anys as Map<*, *>
                        logger.log("电量返回  $map")
                        val info = AppDeviceHolder.getInstance().getDeviceInfo()
                        info.battery = map["DATA_BATTERY"].toString().toInt()
                        info.a()
                        EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
                    }
                    67.toByte() -> {
                        if (anys as Boolean) {
                            commandRunner.clear()
                            PreferenceStore.instance.put("oplayer_device_pair", false)
                            val bleAddress = AppDeviceHolder.getInstance().getDeviceInfo().bleAddress
                            DeviceInfo().c()
                            connectDevice(bleAddress)
                            onDeviceUnbound()
                        }
                    }
                    97.toByte() -> {
                        val map = anys as HashMap<String, Any>
                        val totalContact: Int
                        if (map.size > 1) {
                            totalContact = map["totalContact"] as Int
                            logger.log("单次最大发送联系人个数 = " + (map["singleMaximum"] as Int))
                        } else {
                            totalContact = map["totalContact"] as Int
                        }
                        logger.log("收到设备端联系人总数 = $totalContact")
                        PreferenceStore.instance.put("device_support_contact_number", totalContact)
                    }
                    99.toByte() -> handleWatchRequest()
                    69.toByte() -> {
                        logger.log("配对是否成功 $anys")
                        if (anys as Boolean) {
                            BleDeviceManager.getInstance().setState("CONNECTION_SUCCESS")
                            sendFunctionCommand()
                        } else {
                            onPairFailed()
                            logger.log("配对不成功，已经被其他设备配对")
                        }
                    }
                    70.toByte() -> {
                        logger.log("手表打开相机 $isCameraOpen")
                        if (isCameraOpen) {
                            isCameraOpen = false
                            return
                        }
                        if (isCameraActivityTop()) {
                            return
                        }
                        openCamera()
                    }
                    71.toByte() -> {
                        logger.log("手表拍照")
                        openCamera()
                    }
                    72.toByte() -> {
                        logger.log("手表退出拍照")
                        isCameraOpen = false
                        EventBus.getDefault().post(MessageEvent(EventKeys.CAMERA_MESSAGE, "END_CAMERA"))
                    }
                }
            }
            22.toByte() -> {
                when (subType) {
                    2.toByte() -> {
                        if (anys is DialInfo) {
                            handleDialInfo(anys)
                        }
                    }
                    6.toByte() -> {
                        val defalutUid = anys as Int
                        PreferenceStore.instance.put("device_dial_type", defalutUid)
                    }
                }
            }
            18.toByte() -> {
                when (subType) {
                    2.toByte() -> {
                        val list = anys as List<HashMap<String, Any>>
                        logger.log("历史体温 history  temp return  $list")
                        saveHistoryTemperature(list)
                    }
                    3.toByte() -> {
                        val temp = anys as Double
                        logger.log("curr temp return  $temp")
                        HealthDataSaver.instance.saveCurrentTemperature(temp.toFloat())
                    }
                    9.toByte() -> {
                        val map = anys as HashMap<String, Any>
                        logger.log("众动体温定时返回  $map")
                        HealthDataSaver.instance.saveTemperatureSchedule(map)
                    }
                }
            }
            13.toByte() -> {
                when (subType) {
                    2.toByte() -> ControlActionHelper.instance.trigger()
                    74.toByte() -> {
                        val gestureMap = anys as HashMap<String, Any>
                        val raise = gestureMap["raise"] as Boolean
                        val wrist = gestureMap["wrist"] as Boolean
                        val preferenceStore = PreferenceStore.instance
                        preferenceStore.put("IS_RAISE", raise)
                        preferenceStore.put("IS_WRIST", wrist)
                        logger.log("--writeGesture raise $raise ")
                        logger.log("--writeGesture wrist $wrist ")
                    }
                    4.toByte() -> MusicControlHelper.instance.getController().play()
                    5.toByte() -> MusicControlHelper.instance.getController().pause()
                    6.toByte() -> MusicControlHelper.instance.getController().next()
                    7.toByte() -> MusicControlHelper.instance.getController().previous()
                    8.toByte() -> MusicControlHelper.instance.getController().volumeUp()
                    9.toByte() -> MusicControlHelper.instance.getController().volumeDown()
                    10.toByte() -> {
                        val map = anys as Map<*, *>
                        logger.log("音量回复：$map")
                        val type = map["type"] as Int
                        val value = map["value"] as Int
                        val volumeHelper = VolumeHelper.getInstance()
                        val maxRingVolume = volumeHelper.getMaxRingVolume()
                        val maxMusicVolume = volumeHelper.getMaxMusicVolume()
                        logger.log("音乐设置：类型 = $type  值 = $value")
                        if (type == 1) {
                            prepareMusicVolume()
                            volumeHelper.setMusicVolume(
                                ((if (value >= 93 && value < 98) value + 2 else value) / 100.0 * maxMusicVolume).toInt()
                            )
                        } else if (type == 2) {
                            volumeHelper.setRingVolume((value / 100.0 * maxRingVolume).toInt())
                        }
                    }
                }
            }
            ((-127).toByte()) -> {
                when (subType) {
                    2.toByte() -> {
                        val restoreResult = anys as Boolean
                        logger.log("回復結果  $restoreResult")
                        EventBus.getDefault().post(MessageEvent(4, restoreResult))
                    }
                    4.toByte() -> EventBus.getDefault().post(MessageEvent(2))
                    6.toByte() -> EventBus.getDefault().post(MessageEvent(3))
                    8.toByte() -> EventBus.getDefault().post(MessageEvent(1))
                }
            }
            2.toByte() -> {
                logger.log("输出type$subType")
                when (subType) {
                    47.toByte() -> {
                        logger.log("读取系统配置返回  $anys")
                        GlobalScope.launch(block = SaveRemindSwitchCoroutine(anys, null))
                    }
                    63.toByte() -> {
                        logger.log("新读取系统配置返回  $anys")
                        GlobalScope.launch(block = NewSystemConfigCoroutine(anys, null))
                    }
                    64.toByte() -> {
                        val preferenceStore = PreferenceStore.instance
                        preferenceStore.put("device_support_dial", false)
                        preferenceStore.put("oplayer_device_function", 0)
                        continueSync()
                    }
                    65.toByte() -> {
                        if (anys is Int) {
                            // 按位解析设备支持的功能
                            val function = anys
                            val preferenceStore = PreferenceStore.instance
                            preferenceStore.put("oplayer_device_function", function)
                            preferenceStore.put("device_support_hr", (function and 1) != 0)
                            val supportContact = (function shr 10 and 1) != 0
                            preferenceStore.put("device_support_contact", supportContact)
                            EventBus.getDefault().post(MessageEvent("device_support_contact"))
                            if (supportContact) {
                                val openBT = commandBuilder.value.openBluetooth()
                                val getBTState = commandBuilder.value.getBluetoothState()
                                enqueueInstruction(openBT)
                                enqueueInstruction(getBTState)
                            } else {
                                continueSync()
                            }
                            preferenceStore.put("device_support_agps", (function shr 12 and 1) != 0)
                            preferenceStore.put("women_cycle_watch", (function shr 11 and 1) != 0)
                            preferenceStore.put("women_pressure", (function shr 13 and 1) != 0)
                            preferenceStore.put("music_info", (function shr 14 and 1) != 0)
                        }
                    }
                    69.toByte() -> {
                        if (anys is Int) {
                            logger.log(("receiveBTDada: 打开设备蓝牙3.0返回  " + anys))
                        }

                    }
                    67.toByte() -> {
                        if (anys is CallBTState) {
                            logger.logValue("经典蓝牙", anys)
                            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                            val callBTState = anys
                            logger.log("receiveBTDada: remoteDevice = " + defaultAdapter.getRemoteDevice(callBTState.callBTMac))
                            ClassicBluetoothHelper.getInstance(OSportApplciation.getContext())
                                .bind(OSportApplciation.getContext())
                            if (callBTState.callBTStatus == 0) {
                                val remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(callBTState.callBTMac)
                                logger.log("receiveBTDada: remoteDevice = $remoteDevice")
                                val bluetoothHelper = ClassicBluetoothHelper()
                                bluetoothHelper.bind(OSportApplciation.getContext())
                                bluetoothHelper.start()
                                bluetoothHelper.setCallback(ClassicBtConnectCallback(remoteDevice, bluetoothHelper))
                                val callBTName = callBTState.callBTName
                                val preferenceStore = PreferenceStore.instance
                                preferenceStore.put("contact_call_bt_name", callBTName)
                                preferenceStore.put("contact_call_bt_address", remoteDevice.address)
                                EventBus.getDefault().post(MessageEvent("contacts_device_support"))
                            }
                            continueSync()
                        }
                    }
                    72.toByte() -> {
                        PreferenceStore.instance.put("MENSTRUAL_CYCLE", true)
                        anys as Array<*>
                        logger.log("setMenstrualCycle = true ")
                    }
                }
            }
            6.toByte() -> {
                if (subType == 97.toByte()) {
                    for (map in anys as List<HashMap<String, Any>>) {
                        var number = map["number"] as String
                        if (number == "") {
                            continue
                        }
                        val information = map["information"] as String
                        AppLogger.logger.log("短信返回发送  $number $information")
                        if (number != "") {
                            if (ContextCompat.checkSelfPermission(
                                    OSportApplciation.getContext(),
                                    "android.permission.SEND_SMS"
                                ) == 0
                            ) {
                                if (!ByteUtil.isPhoneNumber(number)) {
                                    number = PreferenceStore.instance.getString("first_sender", "")
                                }
                                val sdkInt = Build.VERSION.SDK_INT
                                val sentIntent = if (sdkInt >= 31) {
                                    PendingIntent.getBroadcast(
                                        OSportApplciation.getContext(), 0, Intent("SMS_SENT"),
                                        PendingIntent.FLAG_IMMUTABLE
                                    )
                                } else {
                                    PendingIntent.getBroadcast(OSportApplciation.getContext(), 0, Intent("SMS_SENT"), 0)
                                }
                                val deliveredIntent = if (sdkInt >= 31) {
                                    PendingIntent.getBroadcast(
                                        OSportApplciation.getContext(), 0, Intent("SMS_DELIVERED"),
                                        PendingIntent.FLAG_IMMUTABLE
                                    )
                                } else {
                                    PendingIntent.getBroadcast(OSportApplciation.getContext(), 0, Intent("SMS_DELIVERED"), 0)
                                }
                                val smsManager = if (sdkInt >= 31) {
                                    OSportApplciation.getContext().getSystemService(SmsManager::class.java)
                                } else {
                                    SmsManager.getDefault()
                                }
                                smsManager.sendTextMessage(number, null, information, sentIntent, deliveredIntent)
                                continue
                            }
                            val context = OSportApplciation.getContext()
                            val text = OSportApplciation.getContext().resources.getString(R.string.permission_readSMS)
                            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            else -> {
                when (subType) {
                    (-85).toByte() -> {
                        logger.log("实时心率返回  $anys")
                        val heartRate = anys as Int
                        if (heartRate > 0) {
                            HealthDataSaver.instance.saveRealtimeHeartRate(heartRate)
                        }
                    }
                    (-84).toByte() -> {
                        anys as HashMap<String, Any>
                        val realDataStep = anys["DATA_STEP"] as Int
                        val realDataDistance = anys["DATA_DISTANCE"] as Float
                        val realDataCalorie = anys["DATA_CALORIE"] as Float

                        HealthDataSaver.instance.saveRealtimeStep(Date(), realDataStep, realDataDistance, realDataCalorie)
                        logger.log("实时步数返回  $anys")

                    }
                    (-81).toByte() -> {
                        logger.log("历史血氧返回  $anys")

                        (anys as List<HashMap<String, Any>>).forEach {
                            AppLogger.logger.log("  历史血氧返回     $it")

                            val time = it["date"] as Date
                            val bo = it["bo"] as Int
                            if (bo > 0)
                                HealthDataSaver.instance.saveBloodOxygen(bo, time)
                        }
                    }
                    (-78).toByte() -> {
                        if (anys is String && anys == "") {
                            return
                        }
                        logger.log("  实时血氧返回     $anys")
                        HealthDataSaver.instance.saveRealtimeBloodOxygen(anys as Int)
                    }
                    (-70).toByte() -> {
                        if (anys is List<*>) {

                            SportSyncTask.executor.execute("syncSportData", object : Runnable {
                                override fun run() {

                                    anys as List<HashMap<String, Any>>
                                    anys.forEach {
                                        AppLogger.logger.log("保存运动数据： $it")
                                    }
                                    anys.forEach {
                                        AppLogger.logger.log("保存运动数据 =====>： $it")

                                        try {
                                            saveSportRecord(it)
                                        } catch (e: Exception) {
                                            AppLogger.logger.logError("保存运动数据异常：$e")
                                        }
                                    }

                                }
                            })
                        }
                    }
                    2.toByte() -> {
                        val os = anys as Array<*>
                        os[0] as Int
                        os[1] as Int
                        if (os[2] as Boolean) {
                            val data = flashData
                            if (data != null) {
                                // 按包大小拆分待发送的数据
                                packSum = b.s.a.a.k1.a.E(data.size, packSize, 0).toInt()
                                packRemainder = data.size % packSize
                                logger.log("数据大小  ${data.size}  pack_Sum  $packSum  pack_remainder  $packRemainder")
                                sendFlashChunk(packSum, 0)
                            }
                        }
                    }
                    4.toByte() -> {
                        //发送数据回应
                        anys as Array<Any>
                        logger.log("发送数据回应  $anys")
                        if (anys.size < 3) {
                            return
                        }
                        val pack_Sum = anys[0] as Int
                        val pack_index = anys[1] as Int
                        val isSuccess = anys[2] as Boolean
                        logger.log("  数据接收返回   pack_sum  $pack_Sum")

                        logger.log("  数据接收返回   pack_index  $pack_index")

                        logger.log("  数据接收返回   issuccess  $isSuccess")
                        sendFlashChunk(
                            pack_Sum,
                            if (isSuccess) {
                                pack_index + 1
                            } else {
                                pack_index
                            }
                        )
                    }
                    19.toByte() -> {
                        logger.log("固件信息返回")
                        if (anys is String && anys == "") {
                            return
                        }
                        val os = anys as Array<*>
                        val version = os[0] as String
                        val braceletType = os[1] as Int
                        val platformCode = os[2] as Int
                        val info = AppDeviceHolder.getInstance().getDeviceInfo()
                        info.platformCode = platformCode.toString()
                        info.braceletType = braceletType.toString()
                        info.version = version
                        info.p()
                        logger.log("固件信息返回  version $version  braceletType $braceletType  platformCode $platformCode")
                        val preferenceStore = PreferenceStore.instance
                        if (preferenceStore.getBoolean("device_support_hr", false)) {
                            val showHeartRate = DeviceFeatureHelper.showHeartRate(platformCode.toString())
                            logger.log("固件信息返回  showHeartRate $showHeartRate ")
                            preferenceStore.put("device_support_hr", showHeartRate)
                        } else {
                            val showHeartRate = DeviceFeatureHelper.showHeartRate(platformCode.toString())
                            logger.log("固件信息返回  showHeartRate $showHeartRate ")
                            preferenceStore.put("device_support_hr", showHeartRate)
                        }
                        EventBus.getDefault().post(MessageEvent("FIRMWARE_CHECK_VERSION_AUTO"))
                        if (info.deviceType == "DEVICE_OPLAYER"
                            && RemindBean().j(HeartRateRemindQuery).isEmpty()
                        ) {
                            val bean = RemindBean()
                            bean.bleMac = info.bleAddress
                            bean.remind = true
                            bean.type = 1
                            bean.open = true
                            bean.repeat = "1111111"
                            bean.startHour = 0
                            bean.startMinute = 0
                            bean.endHour = 23
                            bean.endMinute = 59
                            bean.interval = 30
                            bean.threshold = 100
                            BleDeviceManager.getInstance().writeRemind(bean)
                            logger.log("输出DEVICE_OPLAYERDEVICE_OPLAYER $bean")
                        }
                    }
                    81.toByte() -> {
                        logger.log("查找手机  ")
                        val context = OSportApplciation.getContext()
                        if (FindPhoneHelper.instance == null) {
                            synchronized(FindPhoneHelper::class.java) {
                                if (FindPhoneHelper.instance == null) {
                                    FindPhoneHelper.instance = FindPhoneHelper(context)
                                }
                            }
                        }
                        FindPhoneHelper.instance?.start()
                    }
                    (-68).toByte() -> {
                        if (anys is String && anys == "") {
                            return
                        }
                        logger.log("  实时压力返回     $anys")
                        HealthDataSaver.instance.saveRealtimePressure(anys as Int)
                    }
                    (-67).toByte() -> {
                        if (anys is List<*>) {
                            (anys as List<HashMap<String, Any>>).forEach {
                                HealthDataSaver.instance.savePressure(it)
                            }
                            EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_PRESSURE"))
                        }
                    }
                    (-94).toByte() -> {
                        logger.log("历史睡眠返回  $anys")
                        val data = anys as Array<Any>
                        Observable.just(data).subscribe(HistorySleepObserver())
                    }
                    (-93).toByte() -> {
                        logger.log("历史步数返回  $anys")
                        if (anys is String && anys == "") {
                            return
                        }
                        val list = anys as List<HashMap<String, Any>>

                        list.forEach {
                            AppLogger.logger.log("历史计步数据 saveHistoryStep  $it")
                        }

                        val observable = Observable.create<List<HashMap<String, Any>>>(HistoryStepCreator(list))

                        observable
                            .doOnSubscribe(HistoryStepAction)
                            .subscribe(HistoryStepSubscriber())
                    }
                    (-92).toByte() -> {
                        logger.log("历史心率返回  $anys")
                        if (anys is String && anys == "") {
                            return
                        }
                        (anys as List<HashMap<String, Any>>).forEach {
                            val time = it["date"] as Date
                            val value = it["heart"] as Int
                            HealthDataSaver.instance.saveHeartRate(value, time)
                        }

                        EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_HR"))

                    }
                    (-91).toByte() -> {
                        //运动数据
                        if (anys is List<*>) {
                            logger.log("历史运动返回  $anys")
                            (anys as List<HashMap<String, Any>>).forEach {
                                saveSportRecord(it)
                            }
                        }
                    }
                }
            }

        }

    }

}
