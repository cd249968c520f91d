package app.device.sync

import app.util.AppLogger
import java.util.TimerTask

class SendInstructionTask(private val bytes:ByteArray):TimerTask(){
    override fun run() {
        // Each timer run resends the same bytes through DeviceSyncManager.getDeviceHelper().
        DeviceSyncManager.getDeviceHelper().sendCommand(bytes)
        AppLogger.log("sendInstruction 发送数据 " + bytes.contentToString())
    }

}
