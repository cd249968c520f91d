/*
 * Runs under Robolectric, so Android classes work on the JVM. setUp adds a simulated watch to a
 * simulated radio and fills the phone with it. connectsAndSyncs then connects, checks the chosen
 * device type and manager class, and waits until synced records appear in the Realm store. It
 * checks specific step, sleep, heart-rate and blood-oxygen values, and that the watch was sent a
 * "time" entry. Last, it disconnects and checks that a rescan plus a new advertisement reconnects
 * the manager.
 */
package app.device.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ble.BleConst;

import com.dradanor.orunningplus.bean.BOBean;
import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** A FitCloud watch connects from the list and its records, sent in its SDK's own data format, land in the store. */
@RunWith(RobolectricTestRunner.class)
public class FitCloudSyncTest {

    /**
     * Set in setUp and used by the test; JUnit creates a new test object for each test method.
     */
    private SimulatedWatch watch;

    @Before
    public void setUp() {
        Radio.setUp();
        watch = Radio.add("DEVICE_FITCLOUD", "HFit", "C0:00:00:00:00:03", BleConst.FITCLOUD_SERVICE_UUID);
        Phone.fill(watch);
    }

    @Test
    public void connectsAndSyncs() {
        Phone.connect(watch);
        assertEquals("DEVICE_FITCLOUD", DeviceManager.getInstance().getDeviceInfo().getDeviceType());
        assertTrue(BleDeviceManager.getInstance().getCurrentManager() instanceof DialState);
        // Only the sport rows are waited for; the checks that follow read the store directly. They
        // pass only if the other record types are already stored by the time a sport row exists.
        Wait.until(() -> !RealmExtensionsKt.queryAll(new SportBean()).isEmpty());
        // Accepts either step count, so the check holds whichever of the two values is stored.
        assertTrue(RealmExtensionsKt.queryAll(new StepBean()).stream().anyMatch(s -> s.getStep() == 1200 || s.getStep() == 2000));
        assertTrue(RealmExtensionsKt.queryAll(new SleepBean()).stream().anyMatch(SleepBean::isHistory));
        // Two separate history sleep rows are required, one with subTime 120 and one with 300.
        assertTrue(RealmExtensionsKt.queryAll(new SleepBean()).stream().anyMatch(s -> s.isHistory() && s.getSubTime() == 120));
        assertTrue(RealmExtensionsKt.queryAll(new SleepBean()).stream().anyMatch(s -> s.isHistory() && s.getSubTime() == 300));
        assertTrue(RealmExtensionsKt.queryAll(new HeartRateBean()).stream().anyMatch(h -> h.getHeartrate() == 72));
        assertTrue(RealmExtensionsKt.queryAll(new BOBean()).stream().anyMatch(b -> b.getBloodOxygen() == 97));
        // Also checks the watch side: it must have received an entry keyed "time".
        assertTrue(watch.received.containsKey("time"));

        BleDeviceManager manager = BleDeviceManager.getInstance();
        // Reconnect phase: waits until the manager reports it is disconnected, then rescans and
        // advertises the watch again. The last wait passes only once the manager is connected
        // again.
        manager.disconnectManager();
        Wait.until(() -> !manager.isManagerConnected());
        manager.reScanDevice();
        Radio.advertise();
        Wait.until(manager::isManagerConnected);
    }
}
