/*
 * Lets tests put watches in range of the Robolectric phone and makes the app's BLE stack see them.
 * setUp resets the adapter, location, permissions and both registries; add registers a watch and,
 * for the own-protocol family, wires a Link into the GATT connection for that address; advertise
 * delivers every nearby watch's advert to the running scans. Once the app connects, the Link sits
 * between the shadow GATT and the app's callback, forwarding each event, passing written frames to
 * the watch's protocol peer and posting the peer's answers back as notifications. LINKS is the
 * shared state, so setUp must come before add, and add before advertise.
 */
package simwatch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.ble.BleBluetooth;
import app.ble.BleConst;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Test support: puts simulated watches on the air of the Robolectric phone. Their adverts reach
 * Android's BLE scanner, and an own-protocol watch answers the app over GATT through its
 * OwnProtocolWatch; the other families reach their SDK stand-ins by address.
 */
public final class Radio {

    /**
     * Keyed by address, one Link per own-protocol watch; other families have no entry, which is
     * how press tells them apart.
     */
    private static final Map<String, Link> LINKS = new HashMap<>();

    private Radio() {
    }

    /** Bluetooth and location on, the permissions the link needs granted, nothing nearby. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's runtime permission checks for scanning and connecting
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Both registries are static and outlive a single test, so clearing them makes each test
        // start with nothing in range.
        SimulatedWatch.clear();
        LINKS.clear();
        // The app's merged manifest starts WorkManager through AndroidX Startup, which Robolectric does not run.
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notStarted) {
            // getInstance throws IllegalStateException when WorkManager was never initialised;
            // initialising it with a default configuration lets app code that schedules work run.
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
    }

    /** A watch in range; an own-protocol one is ready to answer over GATT. */
    public static SimulatedWatch add(String family, String name, String address, UUID service) {
        SimulatedWatch watch = SimulatedWatch.add(new SimulatedWatch(family, name, address, service));
        // Only the own-protocol family gets a Link: when the app connects to that address, the
        // shadow device hands the new BluetoothGatt to attach.
        if ("DEVICE_OPLAYER".equals(family)) {
            Link link = new Link(watch);
            LINKS.put(address, link);
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setGattConnectionInterceptor(link::attach);
        }
        return watch;
    }

    /**
     * Every watch in range advertises: the scans running get its advert now (once one runs:
     * the app's scan starts off the main thread), and scans started later find it too.
     */
    public static void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // The app starts its scan off the main thread, so delivering before a scan is registered
        // would lose the advert; waiting makes the delivery land on a live callback.
        Wait.until(() -> !scanner.getActiveScans().isEmpty());
        for (SimulatedWatch watch : SimulatedWatch.nearby()) {
            BluetoothDevice device = adapter.getRemoteDevice(watch.address);
            shadowOf(device).setName(watch.name);
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(watch.advertisement()), watch.rssi,
                    SystemClock.elapsedRealtimeNanos());
            // Adding the result to the shadow scanner lets scans started later find the watch too.
            scanner.addScanResult(result);
            // The active scans are copied first, since a callback may stop or start a scan and
            // change the list while it is being walked.
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
                if (scan.scanCallback() != null) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        }
    }

    /** An own-protocol [watch] goes out of range: its link drops. */
    public static void drop(SimulatedWatch watch) {
        Link link = LINKS.get(watch.address);
        // Posted to the main looper so the disconnection reaches the app like a stack callback,
        // after the code running now has finished.
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(link.gatt).notifyDisconnection(watch.address));
    }

    /** The wearer does [action] on [watch]; an own-protocol watch sends it over the link. */
    public static void press(SimulatedWatch watch, String action, int value) {
        Link link = LINKS.get(watch.address);
        if (link == null) {
            watch.press(action, value);
        } else {
            // The peer turns the action into the frame the app expects, which is then sent in
            // notification-sized pieces.
            link.notifyApp(link.peer.press(action, value));
        }
    }

    /** The own-protocol watch's side of one GATT connection. */
    private static final class Link {
        final SimulatedWatch watch;
        final OwnProtocolWatch peer;
        /**
         * The GATT of the most recent connection; attach replaces it on each reconnect.
         */
        BluetoothGatt gatt;
        /**
         * The app's own callback, taken before the wrapper replaces it; every wrapped event is
         * forwarded to it.
         */
        BluetoothGattCallback app;
        BluetoothGattCharacteristic notify;

        Link(SimulatedWatch watch) {
            this.watch = watch;
            this.peer = new OwnProtocolWatch(watch);
        }

        void attach(BluetoothGatt newGatt) {
            gatt = newGatt;
            ShadowBluetoothGatt shadow = shadowOf(newGatt);
            BluetoothGattService service = new BluetoothGattService(BleConst.OPLAYER_SERVICE_UUID,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleConst.OPLAYER_WRITE_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            notify = new BluetoothGattCharacteristic(BleConst.OPLAYER_NOTIFY_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            // The client characteristic configuration descriptor lets the app enable notifications
            // on this characteristic.
            notify.addDescriptor(new BluetoothGattDescriptor(BleConst.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(write);
            service.addCharacteristic(notify);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(notify);
            app = shadow.getGattCallback();
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    // 2 is BluetoothProfile's connected state, so the watch's flag follows the
                    // link both up and down.
                    watch.connected = newState == 2;
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    app.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                    app.onMtuChanged(g, mtu, status);
                }

                @Override
                @SuppressWarnings("deprecation")
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    // The written bytes are read before the app's callback runs, so the peer gets
                    // the frame as written, and its answers go out only after the app has seen its
                    // write complete.
                    byte[] written = c.getValue();
                    app.onCharacteristicWrite(g, c, status);
                    for (byte[] answer : peer.onWrite(written)) notifyApp(answer);
                }
            });
            // Posting lets attach return to the connecting call first, so the connection is
            // reported later, as the real stack does.
            new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(watch.address));
        }

        /** Sends [frame] to the app in notifications of the link's size, one main-thread turn each. */
        @SuppressWarnings("deprecation")
        void notifyApp(byte[] frame) {
            // Each notification carries at most the MTU minus the 3-byte ATT header; with an MTU
            // of 23, a 45-byte frame goes out as pieces of 20, 20 and 5 bytes.
            int size = BleBluetooth.mtu - 3;
            Handler main = new Handler(Looper.getMainLooper());
            for (int offset = 0; offset < frame.length; offset += size) {
                byte[] piece = Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + size));
                // One post per piece keeps the pieces in order and gives the app a full looper
                // turn to handle each; the characteristic's value is set just before its own
                // callback, so a later piece cannot overwrite an earlier one first.
                main.post(() -> {
                    notify.setValue(piece);
                    app.onCharacteristicChanged(gatt, notify);
                });
            }
        }
    }
}
