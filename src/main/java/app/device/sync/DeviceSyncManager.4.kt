package app.device.sync

import android.bluetooth.BluetoothAdapter
import android.graphics.BitmapFactory
import android.util.Log
import app.bluetooth.BluetoothCommandManager
import app.bluetooth.CommandBuilder
import app.bluetooth.ContactCallManager
import app.bluetooth.DialTransfer
import app.bluetooth.ble.BleBluetooth
import app.bluetooth.util.ByteUtil
import app.bluetooth.util.ByteUtils
import app.bluetooth.util.ChecksumUtil
import app.bluetooth.util.DebugLog
import app.cache.Constants
import app.event.MessageEvent
import app.ui.avatar.AvatarRenderer
import app.util.AppLogger
import app.util.CrcTable
import app.util.FileUtils
import app.util.ImageUtils
import app.util.PreferenceStore
import com.dradanor.orunningplus.OSportApplciation
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Date
import java.util.Queue
import java.util.Timer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.zip.CRC32

class DeviceSyncManager : BandController {
    companion object {
        /**
         * The lazy values are in the companion, so every instance shares the same objects, created
         * on first use.
         */
        val bleLazy = lazy { BluetoothCommandManager.ble() }
        val commManagerLazy = lazy { CommandBuilder() }
        val accountLazy = lazy { AccountManager.get() }
    }

    fun saveTemperatureRecords(temperatures: List<HashMap<String, Any>>) {
        AppLogger.log("saveTemp  "+temperatures)
        for (record in temperatures) {
            val temperatureValue = record["temperature"] as Double
            // Readings below 1 are skipped, so a 0 reading is never stored.
            if (temperatureValue<1) continue
            var timestamp = record["timestamp"] as Long
            // Values shorter than 13 digits are taken as seconds and scaled to milliseconds, e.g.
            // 1700000000 becomes 1700000000000.
            if (timestamp.toString().length < 13) {
                timestamp *= 1000
            }
            val date = Date(timestamp)
            AppLogger.log("历史体温返回  $temperatureValue $date")
            AlarmStore.saveTemperature(temperatureValue.toFloat(), date)
            // One update event is posted per stored record, not one per batch.
            EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_TEMP"))
        }
    }

    @Throws(IOException::class)
    fun buildDialFile(filePath: String, pos: Int) {
        // Types starting with "10" put the preview at offset 0x40 with the full image right after
        // it, and checksum everything past 0x40. Other types put both images at the end of the
        // template and checksum everything past byte 4.
        if (AppDeviceHolder.currentDevice().deviceInfo().braceletType?.startsWith("10") == true) {
            val temp = arrayOf(
                "240280_YX_top.bin",
                "240280_YX_right.bin",
                "240280_YX_bottom.bin",
                "240280_YX_left.bin"
            )
            val temp1 = arrayOf(
                "240240_YX_top.bin",
                "240240_YX_right.bin",
                "240240_YX_bottom.bin",
                "240240_YX_left.bin"
            )
            val type = PreferenceStore.getInt("device_dial_type", 0)
            // pos picks one of four templates and must be 0..3, or the lookup throws.
            val name = if (type == 0) temp1[pos] else temp[pos]
            val h = if (type == 0) 240 else 280
            val w = 240
            // Two bytes per pixel: 240x240 gives 115200 bytes, 240x280 gives 134400.
            val outPixSize = h * w * 2

            val halfH = if (type == 0) 160 else 187
            val halfW = 160
            // 160x160x2 = 51200 bytes, or 160x187x2 = 59840.
            val outPixHalfSize = halfH * halfW * 2


            val file = FileUtils.createFile(Constants.SDPATH.absolutePath, name)

            ImageUtils.saveStream(
                OSportApplciation.getContext().assets.open("bin/$name"), file
            )
            AppLogger.warn("文件长度 = " + file.length())
            val data = file.readBytes()

            val options = ImageUtils.decodeOptions(filePath, halfW, halfH)
            val targetBitmap = BitmapFactory.decodeFile(filePath, options)
            val listBmp1 = ImageUtils.scale(targetBitmap, halfW, halfH)
            val buffer1 = ByteBuffer.allocate(listBmp1.byteCount)


            listBmp1.copyPixelsToBuffer(buffer1)

            val boutpix = buffer1.array()
            // 交换相邻两个字节
            (boutpix.indices step 2).forEach { i ->
                val value: Byte = boutpix[i]
                // Reverses the two bytes of every 16-bit pixel before it is written into the
                // template.
                boutpix[i] = boutpix[i + 1]
                boutpix[i + 1] = value
            }
            // Copies exactly outPixHalfSize bytes, so the scaled bitmap must hold at least that
            // many, which means two bytes per pixel.
            System.arraycopy(boutpix, 0, data, 0x40, outPixHalfSize)


            val options1 = ImageUtils.decodeOptions(filePath, w, h)
            val targetBitmap1 = BitmapFactory.decodeFile(filePath, options1)
            val listBmp2 = ImageUtils.scale(targetBitmap1, w, h)
            val buffer2 = ByteBuffer.allocate(listBmp2.byteCount)
            listBmp2.copyPixelsToBuffer(buffer2)
            val outPix = buffer2.array()
            (outPix.indices step 2).forEach { i ->
                val value: Byte = outPix[i]
                outPix[i] = outPix[i + 1]
                outPix[i + 1] = value
            }
            // The full image starts right where the preview ends.
            System.arraycopy(outPix, 0, data, 0x40 + outPixHalfSize, outPixSize)

            // The checksum covers every byte after the 0x40 header, images included.
            val newData = ByteArray(data.size - 0x40)

            System.arraycopy(data, 0x40, newData, 0, newData.size)


            val checkCRC32 = CRC32()
            checkCRC32.update(newData, 0, newData.size)
            val crcValue = checkCRC32.value.toInt()
            val crcBytes = ByteUtil.toBytes(crcValue)
            // The checksum goes into the first bytes of the header, which were left out of the
            // checksummed range.
            System.arraycopy(crcBytes, 0, data, 0, crcBytes.size)

            AppLogger.log("生成的文件大小：" + data.size)
            file.writeBytes(data)
            // With busy set, sendFlashChunk reports progress as 0..100 instead of 100..200.
            busy = true
            sendDialFile(file.absolutePath)
        }else{
            val temp = arrayOf(
                "time_top_1.bin",
                "time_right_1.bin",
                "time_bottom_1.bin",
                "time_left_1.bin"
            )
            val temp1 = arrayOf(
                "time_top_2.bin",
                "time_right_2.bin",
                "time_bottom_2.bin",
                "time_left_2.bin"
            )

            // Type 3 uses the top template for right as well, and the bottom template for left.
            val temp4 = arrayOf(
                "3_time_top.bin",
                "3_time_top.bin",
                "3_time_bottom.bin",
                "3_time_bottom.bin"
            )
            val type = PreferenceStore.getInt("device_dial_type", 0)

            val name = when(type){
            2-> temp1[pos]
            3 -> temp4[pos]
            else -> temp[pos]
             }
            // Full image size (w x h) by type: 2 is 240x280, 3 is 128x220, and all others are
            // 240x240.
            val h = when(type){
                2 -> 280
                3 -> 220
                else -> 240
            }
            val w = when(type){
                2 -> 240
                3 -> 128
                else -> 240
            }
            val outPixSize = h * w * 2

            val halfH = when(type){
                2 -> 187
                3 -> 220
                else -> 160
            }
            val halfW = when(type){
                3 -> 128
                else -> 160
            }
            val outPixHalfSize = halfH * halfW * 2


            val file = FileUtils.createFile(Constants.SDPATH.absolutePath, name)

            ImageUtils.saveStream(
                OSportApplciation.getContext().assets.open("bin/$name"), file
            )
            AppLogger.warn("文件长度 = " + file.length())
            val data = file.readBytes()

            // In this branch the full image is decoded and placed first and the preview second,
            // the reverse of the branch above.
            val options = ImageUtils.decodeOptions(filePath, w, h)
            val targetBitmap = BitmapFactory.decodeFile(filePath, options)
            val listBmp1 = ImageUtils.scale(targetBitmap, w, h)
            // Only type 1 turns the image into dithered grayscale. All other types keep colour.
            val bitmap2 = if (type == 1) {
                AvatarRenderer.dither(AvatarRenderer.toGrayscale(listBmp1))
            } else {
                listBmp1
            }
            val buffer1 = ByteBuffer.allocate(bitmap2.byteCount)


            bitmap2.copyPixelsToBuffer(buffer1)

            val boutpix = buffer1.array()
            // 交换相邻两个字节
            (boutpix.indices step 2).forEach { i ->
                val value: Byte = boutpix[i]
                boutpix[i] = boutpix[i + 1]
                boutpix[i + 1] = value
            }
            // 背景图与预览图位于文件末尾，中间间隔 8 字节
            val offset = data.size - (outPixSize + 8 + outPixHalfSize)
            System.arraycopy(boutpix, 0, data, offset, outPixSize)


            val options1 = ImageUtils.decodeOptions(filePath, halfW, halfH)
            val targetBitmap1 = BitmapFactory.decodeFile(filePath, options1)
            val listBmp2 = ImageUtils.scale(targetBitmap1, halfW, halfH)
            val bitmap1 = if (type == 1) {
                AvatarRenderer.dither(AvatarRenderer.toGrayscale(listBmp2))
            } else {
                listBmp2
            }
            val buffer2 = ByteBuffer.allocate(bitmap1.byteCount)
            bitmap1.copyPixelsToBuffer(buffer2)
            val outPix = buffer2.array()
            (outPix.indices step 2).forEach { i ->
                val value: Byte = outPix[i]
                outPix[i] = outPix[i + 1]
                outPix[i + 1] = value
            }
            System.arraycopy(outPix, 0, data, offset + outPixSize + 8, outPixHalfSize)

            // Only the first 4 bytes, where the checksum is stored, are left out of it.
            val newData = ByteArray(data.size - 4)

            System.arraycopy(data, 0x4, newData, 0, newData.size)


            // Table-driven CRC: it starts with all bits set, takes one byte per step and inverts
            // the result at the end.
            var crc32 = -1
            for (b in newData) {
                crc32 = crc32 ushr 8 xor
                        CrcTable.table[(crc32 and 0xFF xor b.toInt()) and 0xFF]
            }
            crc32 = crc32.inv()


            // The CRC is stored low byte first.
            System.arraycopy(
                byteArrayOf(
                    (0x0ff and (crc32 shr 0x00)).toByte(),
                    (0x0ff and (crc32 shr 0x08)).toByte(),
                    (0x0ff and (crc32 shr 0x10)).toByte(),
                    (0x0ff and (crc32 shr 0x18)).toByte()
                ), 0, data, 0, 4
            )

            file.writeBytes(data)
            busy = true
            sendDialFile(file.absolutePath)

        }
    }

    /**
     * Holds the file during a flash transfer. It is cleared after the last chunk, so later chunk
     * calls return early.
     */
    var pendingData: ByteArray? = null
    var busy: Boolean = false
    var maxRetries = 4
    var busy2: Boolean = false
    /**
     * Replaced by mtu - 0x15 at the start of each flash transfer.
     */
    var chunkSize = 150// 单个包大小
    var lastPackLength = 0

    val contactQueue: Queue<ByteArray> = ConcurrentLinkedQueue()
    val commandQueue: Queue<ByteArray> = ConcurrentLinkedQueue()


    /**
     * Sends at most one queued packet per call, so something must call this again for each
     * remaining contact.
     */
    fun sendContactsPacket() {
        if (isConnected() && !contactQueue.isEmpty()) {
            AppLogger.log("sendContactsByteArray: 剩余联系人数 = ${contactQueue.size}")
            val queue = contactQueue.poll()
            logBytes(queue, "sendContactsByteArray: 发送联系人数据 = ", AppLogger)
            bleLazy.value.sendCommand(queue)
            return
        }

        // Reached when disconnected or when nothing is queued. Being disconnected drops all
        // pending contacts.
        contactQueue.clear()
    }

    override fun start() {
        super.start()
    }

    fun connectSavedContactCallDevice() {
        // Tests bit 10 (0x0A) of the stored function flags.
        val value = (PreferenceStore.getInt(
            "oplayer_device_function",
            0
        ) shr 0x0A) and 1
        if (value != 0) {
            val address = PreferenceStore.getString("contact_call_bt_address", "")
            // The saved address is cleared before connecting, so each saved address gets only one
            // connect attempt.
            PreferenceStore.put("contact_call_bt_address", "")
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val device = adapter.getRemoteDevice(address)
            ContactCallManager.connect(device.address)
        }
    }

    fun sendDialFile(filePath: String) {
        val data = FileUtils.readFile(filePath)

        if (data != null) {
            // Only type exactly "100" uses the streamed transfer with two headers. Every other
            // type goes through the flash-chunk transfer as file type 3.
            if (AppDeviceHolder.currentDevice().deviceInfo().braceletType == "100") {


                var pos = 0
                val length = data.size

                val headerData = ByteArray(0x15).apply {
                    indices.forEach {
                        this[it] = 0xff.toByte()
                    }
                }

                val headerCommand = ByteArray(0x20).apply {
                    indices.forEach {
                        this[it] = 0xff.toByte()
                    }
                }
                headerData[0] = 0x5A.toByte()
                headerData[1] = 0x5A.toByte()
                headerData[2] = 0xA5.toByte()
                headerData[3] = 0xA5.toByte()
                headerData[0x4] = 0x15.toByte()
                headerData[0x5] = 0.toByte()
                headerData[0x6] = 0x01.toByte()
                headerData[0x7] = 0x01.toByte()
                // Total length is the file plus both headers: 0x15 + 0x20 = 0x35 = 53 bytes,
                // stored low byte first.
                headerData[0xc] = ((length + 0x35) and 0xFF).toByte()
                headerData[0xd] = ((length + 0x35).ushr(0x8) and 0xFF).toByte()
                headerData[0xe] = ((length + 0x35).ushr(0x10) and 0xFF).toByte()
                headerData[0xf] = ((length + 0x35).ushr(0x18) and 0xFF).toByte()
                headerData[0x10] = 0x64.toByte()
                headerData[0x11] = 0x15.toByte()
                headerData[0x12] = 0.toByte()
                headerData[0x13] = 0.toByte()
                headerData[0x14] = 0.toByte()
                headerCommand[0] = 0x6b.toByte()
                headerCommand[1] = 0x6b.toByte()
                headerCommand[2] = 0xb6.toByte()
                headerCommand[3] = 0xb6.toByte()

                val fileCRC32 = ChecksumUtil.checksum(data)

                // This checksum covers the file alone. The one in headerData covers the 32-byte
                // header plus the file.
                headerCommand[4] = fileCRC32[0]
                headerCommand[5] = fileCRC32[1]
                headerCommand[6] = fileCRC32[2]
                headerCommand[7] = fileCRC32[3]
                // File length, low byte first.
                headerCommand[8] = (length and 0xFF).toByte()
                headerCommand[9] = (length.ushr(0x8) and 0xFF).toByte()
                headerCommand[10] = (length.ushr(0x10) and 0xFF).toByte()
                headerCommand[11] = (length.ushr(0x18) and 0xFF).toByte()
                headerCommand[12] = 1.toByte()
                headerCommand[13] = 0.toByte()
                headerCommand[14] = 0.toByte()
                headerCommand[15] = 0.toByte()
                headerCommand[16] = 0xff.toByte()
                headerCommand[17] = 0xff.toByte()
                headerCommand[18] = 0xff.toByte()
                headerCommand[19] = 0xff.toByte()
                headerCommand[20] = 0x64.toByte()
                headerCommand[21] = 0xff.toByte()
                headerCommand[22] = 0xff.toByte()
                headerCommand[23] = 0xff.toByte()
                headerCommand[24] = 0xff.toByte()
                headerCommand[25] = 0xff.toByte()
                headerCommand[26] = 0xff.toByte()
                headerCommand[27] = 0xff.toByte()
                headerCommand[28] = 0xff.toByte()
                headerCommand[29] = 0xff.toByte()
                headerCommand[30] = 0xff.toByte()
                headerCommand[31] = 0xff.toByte()

                // Built only to checksum headerCommand followed by the file. It has to be done
                // before headerData[8..11] can be filled.
                val header = ByteArray(0x20 + data.size).apply {
                    System.arraycopy(headerCommand, 0, this, 0, headerCommand.size)
                    pos += headerCommand.size
                    System.arraycopy(data, 0, this, pos, data.size)
                    pos += data.size
                }

                val headerCRC32 = ChecksumUtil.checksum(header)

                DebugLog.log("fileInfoBytes crC32：${headerCRC32}")

                headerData[8] = headerCRC32[0]
                headerData[9] = headerCRC32[1]
                headerData[10] = headerCRC32[2]
                headerData[11] = headerCRC32[3]

                pos = 0
                val headerCommon = ByteArray((headerData.size + headerCommand.size)).apply {
                    System.arraycopy(headerData, 0, this, 0, headerData.size)
                    pos += headerData.size
                    System.arraycopy(headerCommand, 0, this, pos, headerCommand.size)
                    pos += headerCommand.size
                }


                pos = 0
                // Sent layout: 21-byte headerData, then 32-byte headerCommand, then the file.
                val bid = ByteArray(headerCommon.size + data.size).apply {
                    System.arraycopy(headerCommon, 0, this, 0, headerCommon.size)
                    pos += headerCommon.size
                    System.arraycopy(data, 0, this, pos, data.size)
                    pos += data.size
                }

                AppLogger.log("包大小：" + bid.size)
                DialTransfer.getInstance().sendStream(ByteArrayInputStream(bid))
                DialTransfer.getInstance().listener = DialSendListener()
            } else {
                AppLogger.log("表盘文件推送开始")
                startFlashTransfer(data, 3)
                // The last flash chunk records the sync time only when maxRetries is 0, so setting
                // 3 keeps a dial push from recording it.
                maxRetries = 3
            }
        }
    }

    @Synchronized
    fun enqueueInstruction(array: ByteArray) {

        // Commands given while disconnected are dropped, not queued.
        if (!isConnected()) return

        // Sends at once only when nothing is waiting and busy2 is clear. Otherwise the command
        // waits for a later sendNextCommand.
        if (commandQueue.isEmpty() && !busy2) {
            commandQueue.offer(array)
            sendNextCommand()
        } else {
            AppLogger.log(" sendQueueInstruction 队列添加")

            commandQueue.offer(array)
        }
    }

    @Synchronized
    fun sendNextCommand() {
        if (!isConnected()) {
            resetConnectionState()
            return
        }

        // An empty queue ends the chain of sends.
        if (commandQueue.isEmpty()) {
            resetConnectionState()
            return
        }
        // The command is taken under the lock, but it is framed and sent later on mainScope, after
        // the lock is released.
        val rawData = commandQueue.poll()

        mainScope.launch {
            val payload =
                ByteUtil.addLengthPrefix(
                    126,
                    rawData,
                    mutableListOf<Byte>()
                ).toByteArray()
            logBytes(payload, "sendNextCommand 指令发送：", AppLogger)
            bleLazy.value.sendCommand(payload)
        }

    }


    fun startFlashTransfer(data: ByteArray, type: Int) {

        // pendingData is set before the manager check, so it stays set even if this returns early.
        pendingData = data
        AppLogger.log("發送flash數據 清空方法隊列")
        resetConnectionState()
        // For example, an mtu of 247 gives 226-byte chunks.
        chunkSize = BleBluetooth.mtu - 0x15  // 每包数据大小
        val manager = commManagerLazy.value
        if (manager.bluetoothManager == null) {
            DebugLog.log("FundoBluetoothManager is null ")
            return
        }

        val fileTypeNum = byteArrayOf(
            type.toByte(), 0x00, 0x00, 0x00, 0x01
        )
        val commandData = ByteUtils.commandByOrder((0x14).toByte(), 0x01.toByte(), fileTypeNum)
        val byteArray = ByteUtils.wrap(commandData, 0)

        manager.bluetoothManager!!.sendCommand(byteArray)
    }

    fun sendFlashChunk(totalChunks: Int, currentChunkIndex: Int) {
        val flashData = pendingData

        if (flashData == null) {
            AppLogger.log("flash数据为空")
            return
        }

        // Every chunk except the last is a full chunkSize read from chunkSize * index.
        if (totalChunks - 1 > currentChunkIndex) {
            // 准备数据
            val chunkData = ByteArray(chunkSize)
            System.arraycopy(
                flashData,
                chunkSize * currentChunkIndex,
                chunkData,
                0,
                chunkSize
            )

            // 构建并发送数据包
            val packet =
                commManagerLazy.value.buildFlashPacket(totalChunks, currentChunkIndex, chunkData)
            bleLazy.value.sendCommand(packet)

            // 进度更新
            val progress = currentChunkIndex.toFloat() / totalChunks * 100
            AppLogger.log("表盘推送进度  sendFlash_data ${100 + progress}")
            if (busy) {
                EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS", progress.toInt()))
            } else {
                EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS", progress.toInt() + 100))
            }

        } else {
            // 发送最后一个数据包
            AppLogger.log("发送最后一包 数据大小   pack_Sum  $totalChunks  pack_remainder  $lastPackLength")
            AppLogger.log("发送最后一包 $currentChunkIndex/$totalChunks ")

            // lastPackLength must match the bytes left over. For 1000 bytes in 226-byte chunks
            // that is 5 chunks, and the last one starts at 904 and holds 96 bytes. A value of 0 or
            // less falls back to a full chunk.
            if (lastPackLength <= 0) {
                lastPackLength = chunkSize
            }

            val chunkData = ByteArray(lastPackLength)
            System.arraycopy(
                pendingData!!,
                chunkSize * currentChunkIndex,
                chunkData,
                0,
                lastPackLength
            )


            val lastPack = commManagerLazy.value.buildFlashPacket(
                totalChunks,
                currentChunkIndex,
                chunkData
            )

            logBytes(lastPack, "sendFlash_data lastPckZD ", AppLogger)
            bleLazy.value.sendCommand(lastPack)


            EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", true))

            if (maxRetries == 0) {
                AppLogger.log("Agps同步结束！！！")
                val now = Date().time
                PreferenceStore.put("device_sync_apgs_time", now)
            }

            // 清空数据
            pendingData = null
        }
    }

    // 延迟发送包体
    fun sendDelayed(array: ByteArray) {
        if (!isConnected()) return
        // Each call starts its own Timer and sends after 80 ms. Calls made while disconnected are
        // dropped.
        Timer().schedule(SendInstructionTask(array), 80)

    }

    override fun registerConnectListener() {
        val manager = bleLazy.value
        val listener = connectListener
        if (listener == null) {
            Log.d("[FundoBluetoothManager]", "FundoConnectListener is null")
        } else if (manager.bleBluetooth == null) {
            Log.d("[FundoBluetoothManager]", "BLEBluetooth is null")
        } else if (!manager.connectListeners.contains(listener)) {
            manager.connectListeners.add(listener)
            manager.bleBluetooth!!.setConnectListeners(manager.connectListeners)
        }
    }

}
