/*
 * Checks that a dropped link reconnects, except while Bluetooth is off. setUp connects one watch
 * and creates and binds BleService before any drop. The test drops the link twice. The first time,
 * only waiting is needed. The second time, Bluetooth is off, and the link must stay down until
 * Bluetooth comes back on and the watch advertises again.
 */
package app.device.sync;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import app.ble.BleConst;

import com.dradanor.orunningplus.service.BleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** A dropped link comes back by itself; with Bluetooth off it stays down, and turning it on finds the watch again. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    private SimulatedWatch watch;
    /**
     * One manager instance is read throughout, so every wait polls the same connection state.
     */
    private final BleDeviceManager manager = BleDeviceManager.getInstance();

    @Before
    public void setUp() {
        Radio.setUp();
        watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        Robolectric.buildService(BleService.class).create().get().onBind(new Intent());
    }

    /**
     * Sets the shadow adapter's state and broadcasts ACTION_STATE_CHANGED with the matching
     * EXTRA_STATE, so polled and broadcast state agree.
     */
    private static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    @Test
    public void droppedLinkComesBackAndBluetoothOffAndOnReconnects() {
        Radio.drop(watch);
        // Waits for the drop to register first, so the next wait sees a fresh reconnect rather
        // than the old link.
        Wait.until(() -> !manager.isManagerConnected());
        Wait.until(manager::isManagerConnected);

        bluetooth(false);
        Radio.drop(watch);
        Wait.until(() -> !manager.isManagerConnected());
        // Runs ten seconds of main-looper time so any scheduled reconnect would fire, then checks
        // the link is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(manager.isManagerConnected());

        bluetooth(true);
        // The watch must advertise again for a scan to find it after Bluetooth returns.
        Radio.advertise();
        Wait.until(manager::isManagerConnected);
    }
}
