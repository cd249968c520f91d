/*
 * Watches scan results for the one device whose address equals remoteDevice's, asks it to bond,
 * and leaves the rest to the helper. A bond-state listener installed on the helper calls
 * helper.connectDeviceProfile with the scanned device once bonding completes. The steps run in
 * this order: scan, match, createBond, then wait for a bond event.
 */
package app.device.sync

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.bluetooth.BluetoothHelper
import app.bluetooth.listener.BondStateListener
import app.bluetooth.listener.BtScanListener
import app.util.AppLogger
import com.dradanor.orunningplus.OSportApplciation

class BondScanCallback(
  private val remoteDevice: BluetoothDevice,
  private val helper: BluetoothHelper
) : BtScanListener{
  override fun onDeviceFound(found: BluetoothDevice?) {
    AppLogger.log("扫描BT设备：" + found?.address)
    found?.let {deviceInfo->
      deviceInfo.address?.let {address->
        if(address == remoteDevice.address){
          AppLogger.logWithTag("经典蓝牙", "找到BT设备！！！")
          deviceInfo.createBond()
          // Each match replaces the helper's listener. The listener connects the profile only when
          // the bond state reaches BOND_BONDED and, on API 31 and up, BLUETOOTH_CONNECT is granted.
          helper.bondStateListener = object :BondStateListener{
            override fun onBondStateChanged(device: BluetoothDevice?) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                  OSportApplciation.appContext,
                  Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
              ){
                return
              }
              device?.let{gatt->
                  when(gatt.bondState){
                    BluetoothDevice.BOND_BONDED->{
                      AppLogger.logWithTag("经典蓝牙", "receiveBTDada: remoteDevice = 经典蓝牙已绑定")
                      // The profile is connected with the scanned deviceInfo, not with the device
                      // passed to the bond event.
                      helper.connectDeviceProfile(deviceInfo)
                    }
                  }
              }

            }
          }
        }
      }
    }
  }

  /**
   * Batch results and scan end are ignored, so only onDeviceFound drives bonding.
   */
  override fun onScanResults(devices: MutableList<BluetoothDevice>?) {

  }

  override fun onScanFinished() {

  }

}
