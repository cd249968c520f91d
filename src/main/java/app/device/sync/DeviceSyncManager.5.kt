package app.device.sync

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.RequiresApi
import app.band.BandController
import app.bluetooth.BluetoothCommandManager
import app.bluetooth.CommandBuilder
import app.bluetooth.model.AlarmItem
import app.bluetooth.util.ByteUtil
import app.bluetooth.util.DebugLog
import app.config.AppConfig
import app.firmware.update.pxi.BleGattCallback
import app.firmware.update.pxi.OtaHelper
import app.support.text.FullMutualToHalf
import app.util.AppLogger
import app.util.DateUtils
import app.util.DelayRunner
import app.util.PreferenceStore
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.MenstruationBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.function.firmware.nordicota.OplayerDfuService
import com.vicpin.krealmextensions.query
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Date
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/*
 * This file holds one section of DeviceSyncManager: it pushes reminders, alarms,
 * notifications, menstruation and music data to the band, and starts firmware
 * upgrades. Members declared in other sections that this section uses:
 *   val dfuProgressListener: DfuProgressListenerAdapter
 *   fun startDataSync()
 *   fun sendNextCommand()
 *   fun sendDelayed(array: ByteArray)
 *   fun isConnected(): Boolean
 */
class DeviceSyncManager : BandController {

    /**
     * Each lazy is created on first use and shared by all instances.
     */
    companion object {
        val accountLazy = lazy { SportRepository.getAccount() }
        val bleLazy = lazy { BluetoothCommandManager.getInstance() }
        val commManagerLazy = lazy { CommandBuilder() }
    }

    val delayRunner = DelayRunner()
    /**
     * The concurrent queue lets commands be added and taken from different threads without extra
     * locking.
     */
    val commandQueue: Queue<ByteArray> = ConcurrentLinkedQueue()
    var busy = false
    var pendingCount = 0
    var maxRetries = 4
    val mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }


    /**
     * 同步提醒设置
     */
    fun syncReminders() {
        val reminds = RemindBean().query { }
        val alarmList = ArrayList<AlarmItem>()
        if (reminds.isNotEmpty()) {
            for (remind in reminds) {
                // Entries missing an hour, minute or type are skipped rather than sent with
                // defaults.
                if (remind.startHour != null && remind.startMinute != null && remind.type != null) {
                    val alarmItem = AlarmItem(
                        remind.open,
                        remind.startHour!!.toByte(),
                        remind.startMinute!!.toByte(),
                        remind.repeat,
                        remind.type!!.toByte()
                    )
                    alarmList.add(alarmItem)
                }
            }
            AppLogger.info("发送闹钟  $alarmList")
            val pack = commManagerLazy.value.buildAlarmPack(alarmList)
            sendDelayed(pack)
        } else {
            val pack = commManagerLazy.value.buildAlarmPack(ArrayList())
            sendDelayed(pack)
        }
    }


    override fun sendReminder(reminds: RemindBean) {
        val remind: MutableMap<String, Any> = HashMap()

        remind["enable"] = reminds.open
        // Each !! throws a NullPointerException if that field is null, and then no pack is sent.
        remind["startHour"] = reminds.startHour!!
        remind["startMin"] = reminds.startMinute!!
        remind["endHour"] = reminds.endHour!!
        remind["endMin"] = reminds.endMinute!!
        remind["interval"] = reminds.interval!!

        // The six bytes go in a fixed order: enable flag, start hour, start minute, end hour, end
        // minute, interval. An interval above 127 keeps its low 8 bits, so 200 is stored as -56.
        val array = ByteArray(6)
        array[0] = (if (remind["enable"] as Boolean) 1 else 0).toByte()
        array[1] = (remind["startHour"] as Int).toByte()
        array[2] = (remind["startMin"] as Int).toByte()
        array[3] = (remind["endHour"] as Int).toByte()
        array[4] = (remind["endMin"] as Int).toByte()
        array[5] = (remind["interval"] as Int).toByte()
        DebugLog.log("发送体温定时设置  ${remind.toString()}")
        val pack = commManagerLazy.value.buildPack(18, 6, array)
        sendDelayed(pack)
    }

    fun startDfuUpdate(filePath: String, address: String) {
        AppLogger.debug("startFirmware : DfuServiceListener")
        // 注册固件升级状态回调
        DfuServiceListenerHelper.registerProgressListener(
            OSportApplciation.getAppContext(),
            dfuProgressListener
        )
        val dfuInitiator = DfuServiceInitiator(address)
            .setDeviceName(AppDeviceHolder.deviceManager.deviceInfo.bleName)
        dfuInitiator.setZip(filePath)
        // From API 26, the DFU service runs without foreground mode and without its progress
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dfuInitiator.setForeground(false)
            dfuInitiator.setDisableNotification(true)
        }
        // This enables the library's experimental buttonless Secure DFU path, which switches the
        // band to its bootloader without a button press.
        dfuInitiator.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
        dfuInitiator.start(
            OSportApplciation.getAppContext(),
            OplayerDfuService::class.java,
        )
        AppLogger.info("开始nodic 升级  filePath $filePath   $address ")
    }

    override fun onRemindChanged(reminds: RemindBean) {
        syncReminders()
    }


    @RequiresApi(Build.VERSION_CODES.M)
    fun startOtaUpgrade(filePath: String) {
        val ota = OtaHelper.getInstance()
        ota.serviceUuid = "FF00"
        ota.characteristicUuid = "FF01"
        ota.packetSize = 20
        ota.writeDelay = 10
        ota.retryCount = 10
        ota.startOffset = 0
        ota.verify = false
        AppLogger.info("PXI 开始固件升级     $filePath   mConnectionState   " + isConnected())

        if (isConnected()) {
            val file = File(filePath)
            val modifyDate = Date(file.lastModified())

            // For an absolute path this only drops the leading slash, because indexOf finds the
            // first "/".
            var firName = filePath.substring(filePath.indexOf("/") + 1)
            var outputStream: ByteArrayOutputStream? = null
            // OtaHelper is a shared instance, so every field set here stays in place for later
            // upgrades.
            ota.fileName = null
            val hafIndex = firName.indexOf("_V")
            val endIndex = firName.indexOf(".bin")
            // Requiring endIndex > hafIndex + 2 keeps the version non-empty, so "fw_V1.2.bin"
            // gives "1.2". fileName was reset to null just above, so a name from an earlier run
            // does not carry over when the pattern is absent.
            if (hafIndex != -1 && endIndex != -1 && endIndex > hafIndex + 2) {
                firName = firName.substring(hafIndex + 2, endIndex)
                AppLogger.info("File name $firName")
                ota.fileName = firName
            }

            try {
                val `in`: InputStream = FileInputStream(file)
                outputStream = ByteArrayOutputStream()
                val buf = ByteArray(1024)
                while (true) {
                    val readLen = `in`.read(buf, 0, 1024)
                    if (readLen < 0) {
                        break
                    }
                    outputStream.write(buf, 0, readLen)
                }
                `in`.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            var arrays = outputStream!!.toByteArray()
            // 固件长度补齐到 128 字节的整数倍
            if (arrays.size % 128 != 0) {
                // Pads the image with zero bytes up to the next multiple of 128. For example, 1000
                // bytes leaves a remainder of 104, so the new length is 1000 + 24 = 1024. A size
                // that is already a multiple is left unchanged.
                val newLength = arrays.size + (128 - (arrays.size % 128))
                val newFirmwareArray = ByteArray(newLength)
                for (i in arrays.indices) {
                    newFirmwareArray[i] = arrays[i]
                }
                arrays = newFirmwareArray
            }
            ota.firmwareData = arrays
            val bleGattCallback = BleGattCallback()
            OSportApplciation.getAppContext()
            bleGattCallback.handler = mainHandler
            // getRemoteDevice throws IllegalArgumentException if the stored address is not a valid
            // Bluetooth address.
            val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(AppDeviceHolder.deviceManager.deviceInfo.bleAddress)
            // The current link is dropped first, and the new LE GATT connection is opened only
            // 2000 ms later on the main looper.
            bleLazy.value.disconnectBond(false)
            AppLogger.info("当前连接设备  name " + device.name + "  address   " + device.address)
            Handler(Looper.getMainLooper()).postDelayed({
                device.connectGatt(
                    OSportApplciation.getAppContext(),
                    false,
                    bleGattCallback,
                    BluetoothDevice.TRANSPORT_LE
                )
            }, 2000)
        } else {
            AppLogger.info("设备未连接")
        }
    }



    override fun sendNotification(notification: NotificationDate) {
        var message = notification.contentTitle.toString() + " : " + notification.contentText
        AppLogger.info("输出notification.pkg=" + notification.pkg)
        val type = when (notification.pkg) {
            // Calls send only the title. Every other package sends "title : text".
            AppConfig.CALL_PACKAGE -> {
                message = notification.contentTitle.toString()
                0
            }

            AppConfig.SMS_PACKAGE, "com.android.mms" -> 1
            "com.tencent.mobileqq" -> 2
            "com.tencent.mm" -> 3
            "com.whatsapp" -> 7
            "com.facebook.orca" -> 5
            "com.twitter.android" -> 6
            "com.linkedin.android" -> 9
            "com.instagram.android" -> 8
            "com.facebook.katana" -> 4
            "jp.naver.line.android" -> 18
            "com.viber.voip" -> 17
            "com.skype.raider" -> 19
            "com.microsoft.office.outlook" -> 10
            "org.telegram.messenger.web", "org.telegram.messenger" -> 22
            else -> 10
        }
        AppLogger.info("输出notification.pkg==" + notification.pkg + "++" + type)
        // The limit is 32 * 3 - 1 = 95 characters. A longer message keeps its first 92 characters
        // and gets "...", so it ends at exactly 95. A 120-character message becomes 92 characters
        // plus "...".
        val maxLength = 32 * 3 - 1
        if (message.length > maxLength) message = message.substring(
            0,
            maxLength - 3
        ) + "..." //超过长度时截断并在末尾加上“...”
        // The width conversion runs after truncation, so the 95-character limit is measured on the
        // text before conversion.
        message = FullMutualToHalf.fullToHalf(message)
        val bytes = commManagerLazy.value.buildNotificationPack(message, type)
        sendDelayed(bytes)
    }

    fun startRkFirmware(filePath: String) {
        // An empty path returns before the bond is touched. Otherwise the bond is dropped and the
        // DFU is started 3000 ms later with the stored band address.
        if (filePath.isEmpty()) {
            AppLogger.debug("固件地址爲空")
            return
        }
        val device =
            AppDeviceHolder.deviceManager.deviceInfo

        val f = File(filePath)
        val readFile = if (f.isFile) {
            try {
                val stream = FileInputStream(f)
                val b = ByteArray(1024)
                val bos = ByteArrayOutputStream()
                var n: Int
                while (stream.read(b).also { n = it } != -1) {
                    bos.write(b, 0, n)
                }
                bos.toByteArray()
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        } else {
            println("文件不存在！")
            null
        }
        AppLogger.debug("startRKFirm: filePath = $filePath")
        AppLogger.debug("startRKFirm: file = ${f.length()}")
        AppLogger.debug("startRKFirm: readFile = ${readFile?.size}")
        bleLazy.value.disconnectBond(false)
        Handler(Looper.getMainLooper()).postDelayed({
            startDfuUpdate(filePath, device.bleAddress)
        }, 3000)
    }


    fun awaitResponse(cmd: ByteArray) {
        delayRunner.runAfter(2000L, object : DelayRunner.Callback {
            override fun run() {
                AppLogger.debug("超时 无数据返回 下一条 " + ByteUtil.toHex(cmd))
                // The size check keeps indices 8 and 10 in bounds. Only a timed-out command with
                // 0x02 at index 8 and 0x40 at index 10 restarts the data sync, and every timeout
                // moves on to the next queued command.
                if (cmd.size >= 11 && cmd[8] == (0x02).toByte() && cmd[10] == (0x40).toByte()) {
                    startDataSync()
                }
                sendNextCommand()
            }
        })
    }

    override fun resetDevice() {
        val pack = commManagerLazy.value.buildSimplePack(12, -57)
        sendDelayed(pack)
    }

    override fun sendMenstruation(menstruation: MenstruationBean) {
        var lastTime = AppDeviceHolder.deviceManager.userInfo.lastTimeMenstruation
        val menstruationDays = AppDeviceHolder.deviceManager.userInfo.period
        val menstruationCycle = AppDeviceHolder.deviceManager.userInfo.periodMenstruation
        val menstruationSettings = PreferenceStore
        var remindTimeDay = menstruationSettings.getInt("REMINDTIMEDAY", 0)
        val remindMeal = menstruationSettings.getStr("first_selected_mode", "0").toInt()
        var hourTime = AppDeviceHolder.deviceManager.userInfo.endHour
        var minTime = AppDeviceHolder.deviceManager.userInfo.endMinute
        var flag = 0
        // In mode 2, the last date is replaced by the due date when one is stored, and the end
        // time and reminder day come from the pregnancy settings. In either mode, flag is 1 only
        // when both stored booleans are true. In any other mode the menstrual values are sent with
        // flag 0.
        if (menstruationSettings.getInt("MENSTRUAL_CYCLE_SETTING", 0) == 1) {
            if (menstruationSettings.getBoolean("first_womens_health_setting", true) &&
                    menstruationSettings.getBoolean("first_womens_health_button_open", false)) {
                flag = 1
            }
        } else if (menstruationSettings.getInt("MENSTRUAL_CYCLE_SETTING", 0) == 2) {
            if (AppDeviceHolder.deviceManager.userInfo.pregnancyDueDate != null) {
                lastTime = AppDeviceHolder.deviceManager.userInfo.pregnancyDueDate
            }
            hourTime = AppDeviceHolder.deviceManager.userInfo.pregnancyEndHour
            minTime = AppDeviceHolder.deviceManager.userInfo.pregnancyEndMinute
            remindTimeDay = menstruationSettings.getInt("PREGNANCY_REMIND_TIME_DAY", 0)
            if (menstruationSettings.getBoolean("first_pregnancy_setting", true) &&
                    menstruationSettings.getBoolean("first_womens_health_button_open", false)
            ) {
                flag = 1
            }
        }
        AppLogger.info("月经发送成功2===" + menstruationSettings.getInt("MENSTRUAL_CYCLE_SETTING", 0) + "+" + flag + "+" + lastTime)
        val myCalendar = DateUtils
        var y = myCalendar.getYear(lastTime)
        // Years after 2000 become their offset, so 2024 is sent as 24. Years before 2000 become
        // their distance below it, so 1998 is sent as 2.
        if (y > 2000) {
            y %= 2000
        } else if (y < 2000) {
            y = 2000 - y
        }
        val pack = commManagerLazy.value.buildWoemnSettings(
            flag,
            remindMeal,
            y,
            myCalendar.getMonth(lastTime),
            myCalendar.getDay(lastTime),
            menstruationDays,
            menstruationCycle,
            remindTimeDay,
            hourTime,
            minTime
        )
        sendDelayed(pack)
        AppLogger.info(
            "月经发送成功2=" + remindMeal + "+" + y + "+" + myCalendar.getMonth(lastTime) + "+" + myCalendar.getDay(lastTime)
                    + "+" + menstruationDays + "+" + menstruationCycle + "+" + myCalendar.getWeek(
                lastTime
            )
        )
        AppLogger.info("月经发送成功 " + pack[0] + pack[1] + pack[2] + pack[3] + pack[4] + pack[5] + pack[6] + pack[7] + pack[8] + pack[9])
    }

    // 对安卓音乐进行同步
    fun syncMusicInfo(
        musicName : String,
        musicSinger : String
    ) {
        AppLogger.info("同步音乐信息：$musicName $musicSinger")
        val hexString = ByteUtil.toHex(commManagerLazy.value.buildMusicPack(musicName, musicSinger))
        AppLogger.info("同步音乐信息：${hexString.length} $hexString")
        val pack = commManagerLazy.value.buildMusicPack(musicName, musicSinger)
        sendDelayed(pack)
    }

    override fun findDevice() {
        val pack = commManagerLazy.value.buildSimplePack(5, 80)
        sendDelayed(pack)
    }


}
