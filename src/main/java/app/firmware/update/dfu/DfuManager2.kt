package app.firmware.update.dfu

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.ApplicationInfo
import app.util.AppLogger
import b.v.a.b.w.b_2
import b.v.a.b.w.e
import b.v.a.b.n.d
import b.v.a.b.i.c
import com.realsil.sdk.dfu.DfuException
import com.realsil.sdk.dfu.model.DfuConfig
import app.support.text.StringUtils

class DfuManager2(context: Context) {
    var deviceAddress: String = ""
    val gattAdapter: e
    var dfuConfig: DfuConfig? = null
    var dfu: d? = null

    init {
        deviceAddress = ""
        val isDebug: Boolean

        isDebug = try {
            val mInfo = context.applicationInfo
            // Infix `and` binds tighter than `!=`, so this tests (flags and FLAG_DEBUGGABLE) != 0.
            mInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            // Any failure reading the flags falls back to false.
            false
        }
        val builder = b.v.a.a.a(null)
        builder.a_4 = isDebug
        builder.b_4 = isDebug
        builder.c = "OTA"
        b.s.a.a.k1.a.w0(context, builder)
        b.v.a.b.a.a(context, isDebug)
        gattAdapter = e.q(context)
        BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * loadFile copies deviceAddress into the config, so connect must run first. Otherwise the
     * config gets an empty address.
     */
    fun connect(address: String) {
        deviceAddress = address
        val extendedBluetoothDevice = b_2()
        extendedBluetoothDevice.a_4 = address
        extendedBluetoothDevice.b_4 = false
        extendedBluetoothDevice.c = 3
        gattAdapter.p(extendedBluetoothDevice)
    }

    fun loadFile(context: Context, mFilePath: String) {
        try {
            dfuConfig = DfuConfig()
            dfuConfig!!.a_4 = 0
            dfuConfig!!.e = deviceAddress
            dfuConfig!!.g = mFilePath
            // 清除功能标志位 2
            dfuConfig!!.j =
                dfuConfig!!.j and 2.inv()
            val builder = c.b_2()
            builder.a = context
            builder.c = mFilePath
            builder.k = dfu
            b.v.a.b.i.b_2.l(builder.a())
        } catch (e: DfuException) {
            e.printStackTrace()
            AppLogger.log("loadFile error $e")
        }
    }

    /**
     * Picks the first entry whose a is 0, else the first entry. With no device or an empty list, a
     * fresh e(0) is used. The result is written only if loadFile has created dfuConfig.
     */
    fun selectMode() {
        var result: b.v.a.b.n.e = b.v.a.b.n.e(0)
        val bluetoothDevice = gattAdapter.C
        if (bluetoothDevice != null) {
            var results = bluetoothDevice.i
            if (results != null && results.size > 0) {
                result = results[0]
                for (dfuAdapter2 in results) {
                    if (dfuAdapter2.a == 0) {
                        result = dfuAdapter2
                        break
                    }
                }
            }
        }
        if (dfuConfig != null) {
            dfuConfig!!.c = result.a
        }
    }


    /**
     * 开始升级
     */
    fun beginUpgrade() {
        // b_4 is taken from dfu when dfu is set, otherwise 0. Both cases are skipped while
        // dfuConfig is null.
        if (dfu != null) {
            if (dfuConfig != null)
                dfuConfig!!.b_4 = dfu!!.a_4
        } else {
            if (dfuConfig != null)
                dfuConfig!!.b_4 = 0
        }
        val isSuccessful = gattAdapter.t(dfu, dfuConfig, null, true)
        StringUtils.logMessage("是否开始升级   ", isSuccessful, AppLogger)
    }
}
