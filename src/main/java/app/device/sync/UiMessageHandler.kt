/*
 * Handler on the given looper that dispatches on integer message codes. Most codes only log; code
 * 5 reconnects over GATT to IPCConstant.address, and code 8 turns firmware update progress into
 * EventBus events.
 */
package app.device.sync

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.core.content.ContextCompat
import app.event.MessageEvent
import app.firmware.update.BleGattCallback
import app.firmware.update.IPCConstant
import app.util.AppLogger
import com.dradanor.orunningplus.OSportApplciation
import org.greenrobot.eventbus.EventBus

class UiMessageHandler (looper: Looper) : Handler(looper) {
  override fun handleMessage(msg: Message) {
    when (msg.what) {
      // Codes 0, 1 and 4 require msg.obj to be a String; any other obj throws ClassCastException.
      0 -> {
        AppLogger.log("消息  UI_CMD_UPDATE_OTA_STEP  " + (msg.obj as String))
      }
      1 -> {
        AppLogger.log("消息  UI_CMD_UPDATE_ERROR_MSG  " + (msg.obj as String))
      }
      2 -> {
        AppLogger.log("消息  UI_CMD_SCAN_BTN_CHECK  ")
      }
      3 -> {
        AppLogger.log("消息  UI_CMD_SCAN_BTN_UNCHECK  ")
      }
      4 -> {
        AppLogger.log("消息  UI_CMD_UPDATE_TIMER_COUNTE  " + (msg.obj as String))
      }
      5 -> {
        AppLogger.log("消息  UI_CMD_RECONNECT  ")
        // getRemoteDevice throws IllegalArgumentException when IPCConstant.address is not a valid
        // Bluetooth address.
        val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter()
          .getRemoteDevice(IPCConstant.address)
        val gattCallback = BleGattCallback()
        // A fresh callback is built for each reconnect and given this handler.
        gattCallback.handler = this
        // Reconnecting only happens on API 23 and up, with BLUETOOTH_CONNECT granted on API 31 and up;
        // otherwise the message is dropped silently.
        if(Build.VERSION.SDK_INT>=23){
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
              OSportApplciation.appContext,
              Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
          ){
            return
          }
          // The connect arguments match ConnectGattTask's, but IPCConstant.connecting is not set
          // here.
          device.connectGatt(OSportApplciation.appContext,false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        }
      }
      6 -> {
        AppLogger.log("消息  UI_CMD_DEVICE_BEING_CLICKED  ")
      }
      7 -> {
        AppLogger.log("消息  UI_CMD_DEVICE_CLICK_RESPONSED  ")
      }
      8 -> {
        // msg.obj must be an Int; at 100 or above, FIRMWARE_UPDATE_END is posted instead of a
        // progress event.
        val process = msg.obj as Int
        AppLogger.log("消息  升级进度  $process")
        if (process<100){
          EventBus.getDefault()
            .post(MessageEvent("FIRMWARE_UPDATE_PROGRESS", (process+100)))
        }else{
          EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", true))
        }
      }
      else -> {
        // Unrecognised codes are logged and otherwise ignored.
        AppLogger.log("PXI  未知   ")
      }
    }
  }
}
