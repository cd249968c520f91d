/*
 * Drives a firmware upgrade of a Bluetooth device through the Realsil DFU SDK over GATT.
 * Construction initializes the SDK and takes the shared GattDfuAdapter. The caller then calls
 * connect, loadFile, selectMode and beginUpgrade in that order: connect sets the address that
 * loadFile copies into a new DfuConfig, and selectMode and beginUpgrade fill in that config,
 * skipping the write while it is null. deviceAddress, dfuConfig and dfu are the state these calls
 * share.
 */
package app.firmware.update.dfu

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.ApplicationInfo
import app.util.AppLogger
import com.realsil.sdk.dfu.model.ConnectParams
import com.realsil.sdk.dfu.GattDfuAdapter
import com.realsil.sdk.dfu.model.OtaDeviceInfo
import com.realsil.sdk.dfu.model.LoadParams
import com.realsil.sdk.dfu.DfuException
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.DfuSdk
import com.realsil.sdk.dfu.FirmwareLoader
import com.realsil.sdk.dfu.model.OtaModeInfo
import app.support.text.StringUtils

class DfuManager2(context: Context) {
    var deviceAddress: String = ""
    val gattAdapter: GattDfuAdapter
    var dfuConfig: DfuConfig? = null
    var dfu: OtaDeviceInfo? = null

    init {
        deviceAddress = ""
        val isDebug: Boolean

        isDebug = try {
            val mInfo = context.applicationInfo
            // Kotlin's infix and binds tighter than !=, so this tests the FLAG_DEBUGGABLE bit:
            // flags of 0x2 give true and 0x0 give false. A true result turns on the SDK's debug
            // output and logging.
            mInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            false
        }
        val builder = DfuSdk.Configure()
        builder.debugEnabled = isDebug
        builder.printLog = isDebug
        builder.logTag = "OTA"
        DfuSdk.initialize(context, builder)
        DfuSdk.initializeDfu(context, isDebug)
        gattAdapter = GattDfuAdapter.getInstance(context)
        BluetoothAdapter.getDefaultAdapter()
    }

    fun connect(address: String) {
        deviceAddress = address
        val extendedBluetoothDevice = ConnectParams()
        extendedBluetoothDevice.address = address
        extendedBluetoothDevice.autoConnect = false
        // This is a direct connection (autoConnect false) with retryTimes 3. deviceAddress is
        // stored first, so loadFile can use it even before the connection succeeds.
        extendedBluetoothDevice.retryTimes = 3
        gattAdapter.connectDevice(extendedBluetoothDevice)
    }

    fun loadFile(context: Context, mFilePath: String) {
        try {
            // A fresh DfuConfig replaces any earlier one on every call, and it stays assigned even
            // if loading then throws.
            dfuConfig = DfuConfig()
            dfuConfig!!.channelType = 0
            dfuConfig!!.address = deviceAddress
            dfuConfig!!.filePath = mFilePath
            // 清除功能标志位 2
            dfuConfig!!.flags =
                dfuConfig!!.flags and 2.inv()
            val builder = LoadParams.Builder()
            builder.setContext(context)
            builder.setFilePath(mFilePath)
            builder.setOtaDeviceInfo(dfu)
            FirmwareLoader.load(builder.build())
        } catch (e: DfuException) {
            e.printStackTrace()
            AppLogger.log("loadFile error $e")
        }
    }

    /**
     * Picks the first entry whose workMode is 0, else the first entry. With no device or an empty
     * list, a fresh OtaModeInfo(0) is used. The result is written only if loadFile has created dfuConfig.
     */
    fun selectMode() {
        var result: OtaModeInfo = OtaModeInfo(0)
        // Reads the adapter's own device info, not the dfu field.
        val bluetoothDevice = gattAdapter.otaDeviceInfo
        if (bluetoothDevice != null) {
            var results = bluetoothDevice.supportedModes
            if (results != null && results.size > 0) {
                result = results[0]
                for (dfuAdapter2 in results) {
                    if (dfuAdapter2.workMode == 0) {
                        result = dfuAdapter2
                        break
                    }
                }
            }
        }
        if (dfuConfig != null) {
            dfuConfig!!.otaWorkMode = result.workMode
        }
    }


    /**
     * 开始升级
     */
    fun beginUpgrade() {
        // protocolType is taken from dfu when dfu is set, otherwise 0. Both cases are skipped while
        // dfuConfig is null.
        if (dfu != null) {
            if (dfuConfig != null)
                dfuConfig!!.protocolType = dfu!!.protocolType
        } else {
            if (dfuConfig != null)
                dfuConfig!!.protocolType = 0
        }
        // dfu and dfuConfig are passed as they are, null included; the boolean result is only
        // logged, not returned.
        val isSuccessful = gattAdapter.startOtaProcedure(dfu, dfuConfig)
        StringUtils.logMessage("是否开始升级   ", isSuccessful, AppLogger)
    }
}
