/*
 * Handles a tap on a scanned device in the connect list. It stops scanning and then takes one of
 * two paths. Entries typed DEVICE_UNKNOWN are checked against the bonded devices: if one is
 * already connected, a dialog is shown, and otherwise the device is reconnected through
 * BleDeviceManager. All other entries are first matched against the shield JSON and the DFU state,
 * and if neither applies they are connected directly. Whenever a connection starts, a connecting
 * alert and status are shown and the list is cut down to the tapped entry.
 */
package app.connect.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.conekt.nimble.R.id as ViewIds
import app.device.sync.BleDeviceManager
import app.util.AppLogger
import app.util.PreferenceStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.dradanor.orunningplus.function.shield.ShieldActivity
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class DeviceItemClickListener(val activity: ConnectActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        activity.connectRequested = false
        // Scanning stops before any path is taken, including the paths that return early.
        BleDeviceManager.getInstance().stopScan()
        // position indexes deviceList directly, so this must be the same list the adapter was
        // given through setNewData.
        val bluetoothDeviceInfo = activity.deviceList[position]
        if (("DEVICE_UNKNOWN" == bluetoothDeviceInfo.deviceType)) {
            // An unknown-typed entry without a BluetoothDevice ends the click with no feedback.
            val bluetoothDevice = bluetoothDeviceInfo.bluetoothDevice ?: return
            val bluetoothDeviceAddress = bluetoothDevice.address
            // 0 = not among the bonded devices, 1 = bonded, 2 = bonded and connected;
            // isConnected() is hidden, so it is called through reflection
            var pairConnectedState = 0
            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
            if (defaultAdapter != null) {
                // Every bonded device is visited, but only the one whose address equals the tapped
                // device's changes the state.
                for (device in defaultAdapter.bondedDevices) {
                    try {
                        // A reflection failure is printed and that bonded device is skipped, so
                        // the state stays as it was.
                        val method: Method = BluetoothDevice::class.java.getMethod("isConnected")
                        method.isAccessible = true
                        if (device.address == bluetoothDeviceAddress) {
                            if (method.invoke(device) as Boolean) {
                                pairConnectedState = 2
                                continue
                            }
                            pairConnectedState = 1
                        }
                    } catch (e: NoSuchMethodException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                    }
                }
            }
            AppLogger.logI("initRecycle: pairConnectedState = $pairConnectedState")
            // States 0 and 1 both start a scan-and-reconnect. Only a device that is already bonded
            // and connected gets the dialog instead.
            if (pairConnectedState != 2) {
                BleDeviceManager.getInstance().startScanAndReconnect(bluetoothDevice)
                val msg =
                    OSportApplciation.getContext().resources.getString(R.string.device_state_connecting)
                activity.showAlert(msg, true, R.mipmap.ic_launcher, false)
                activity.presenter.showStatus(activity.statusId, msg)
                // The list is reduced to the tapped entry so only that device stays shown while
                // connecting.
                activity.deviceList.clear()
                activity.deviceList.add(bluetoothDeviceInfo)
                activity.getAdapter().setNewData(activity.deviceList)
            } else {
                // What each dialog button does is decided by PairedDialogClickListener.
                val dialog = activity.getDialog(activity, OSportApplciation.getContext().resources.getString(R.string.shield_warning),
                    OSportApplciation.getContext().resources.getString(R.string.connect_paired_tip)).setPositive(OSportApplciation.getContext().resources.getString(R.string.picture_go_setting))
                activity.setDiologColor(dialog)
                dialog.setOnClickBottomListener(PairedDialogClickListener(activity, dialog))
                dialog.show()
            }
        } else {
            // scanResult itself is used without a null check. Only a null bleDevice leaves both
            // the name and the address null.
            val deviceName = bluetoothDeviceInfo.scanResult.bleDevice?.name
            val deviceAddress = bluetoothDeviceInfo.scanResult.bleDevice?.macAddress
            if (!deviceName.isNullOrEmpty()) {
                try {
                    val upperDevice: String =
                        deviceName?.uppercase(Locale.ROOT)?.replace("\\s".toRegex(), "").orEmpty()
                    AppLogger.logI("upperDevice $upperDevice")
                    // contains() is a substring test on the raw JSON text. If it matches but the
                    // object has no such key, getJSONArray throws; the catch logs the error and
                    // the click goes on to the DFU and connect steps.
                    if (activity.shieldJson.contains(upperDevice)) {
                        val shieldJArray = JSONObject(activity.shieldJson)
                        // The array must hold the company name at index 0 and its URL at index 1.
                        // A shorter array throws into the same catch.
                        val data: JSONArray = shieldJArray.getJSONArray(upperDevice)
                        AppLogger.logI("data[0]  " + data[0] + "  data[1] " + data[1])
                        val intent = Intent(activity, ShieldActivity::class.java)
                        intent.putExtra("CompanyName", data[0].toString())
                        intent.putExtra("CompanyUrl", data[1].toString())
                        // The shield screen starts in a cleared new task, and the click returns
                        // without connecting.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        AppLogger.logI("data intent " + intent)
                        activity.startActivity(intent)
                        return
                    }
                } catch (e: Exception) {
                    AppLogger.logE("屏蔽规则解析失败 $e")
                }
                // A DFU-typed device whose name contains DfuTarg never connects here. It resumes
                // an unfinished update only when the stored DFU flag is set and its address
                // matches the stored address; otherwise an unknown-device alert is shown.
                if ("device_fundo_dfu" == bluetoothDeviceInfo.deviceType) {
                    if (deviceName?.contains("DfuTarg") == true) {
                        val iUpDfu =
                            PreferenceStore.instance.getBoolean("kct_device_dfu_state", false)
                        val dfuAddress =
                            PreferenceStore.instance.getString("kct_device_dfu_address", "")

                        if (iUpDfu && deviceAddress == dfuAddress) {
                            val intent = Intent(
                                activity,
                                FirmwareUpdateActivity::class.java
                            )
                            intent.putExtra("IsUnfinished", true)
                            activity.startActivity(intent)
                            activity.finish()
                        } else {
                            activity.showAlert(
                                OSportApplciation.getContext().resources.getString(R.string.unknow_device),
                                false, R.mipmap.icon_fail, true
                            )
                        }
                        return
                    }
                }
            } else {
                // A null or empty name skips the shield and DFU checks but still reaches the
                // connect step below.
                AppLogger.logE("当前连接设备名为空  $deviceName $bluetoothDeviceInfo")
            }
            // A connection needs an address. Without one, only an error is logged and nothing on
            // screen changes.
            if (!deviceAddress.isNullOrEmpty()) {
                val msg = OSportApplciation.getContext().resources.getString(R.string.device_state_connecting)
                activity.showAlert(msg, true, R.mipmap.ic_launcher, false)
                activity.presenter.showStatus(activity.statusId, msg)
                AppLogger.logI("发送连接对象")
                BleDeviceManager.getInstance().connectBle(bluetoothDeviceInfo)
                val recyclerView = activity.findViewById<RecyclerView>(ViewIds.rv_devices)
                // The device list is disabled and cut down to the tapped entry while the
                // connection is made.
                recyclerView.isEnabled = false
                activity.deviceList.clear()
                activity.deviceList.add(bluetoothDeviceInfo)
                activity.getAdapter().setNewData(activity.deviceList)
            } else {
                AppLogger.logE("当前连接设备地址为空  $deviceName $bluetoothDeviceInfo")
            }
        }

    }
}
