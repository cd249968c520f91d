// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble;

import android.content.Context;
import com.crrepa.ble.conn.CRPBleDevice;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Entry point: hands out the device for a Bluetooth address, the same one each time. */
public class CRPBleClient {
    private final Map<String, CRPBleDevice> devices = new HashMap<>();

    private CRPBleClient() {
    }

    public static CRPBleClient create(Context context) {
        return new CRPBleClient();
    }

    /** The device at [address] ("AA:BB:..."); whether a watch is there shows on connect(). */
    public CRPBleDevice getBleDevice(String address) {
        if (address == null) return null;
        return devices.computeIfAbsent(address.toUpperCase(Locale.US), CRPBleDevice::new);
    }
}
