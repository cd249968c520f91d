/*
 * Checks the full own-protocol path. The watch is found, connected and bound, its records are
 * parsed into the Realm store, and the phone's setup commands reach it. setUp adds one OPLAYER
 * watch and fills it with records. The single test then reads back the bound device info, each
 * record kind and what the watch received. Everything after the sport wait relies on the other
 * records landing before the first sport record.
 */
package app.device.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import app.ble.BleConst;

import com.dradanor.orunningplus.bean.BOBean;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.bean.TempBean;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * The own protocol's watch: found by the scan list, connected by a tap, synced into the store by
 * the app's own frame parser, then driven by commands and by the watch's own messages.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnProtocolLinkTest {

    private SimulatedWatch watch;

    @Before
    public void setUp() {
        Radio.setUp();
        watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.fill(watch);
    }

    @Test
    public void tapConnectsAndTheWatchRecordsLandInTheStore() {
        Phone.connect(watch);
        assertTrue(BleDeviceManager.getInstance().isManagerConnected());
        DeviceInfo bound = DeviceManager.getInstance().getDeviceInfo();
        assertEquals("DEVICE_OPLAYER", bound.getDeviceType());
        // Connecting also marks the stored device as bound, not only connected.
        assertTrue(bound.isBind());

        Wait.until(() -> !RealmExtensionsKt.queryAll(new SportBean()).isEmpty());
        // The firmware version comes from the watch during sync, so it is read only after the
        // wait.
        assertEquals(watch.firmwareVersion, DeviceManager.getInstance().getDeviceInfo().getVersion());
        assertEquals(80, DeviceManager.getInstance().getDeviceInfo().getBattery());
        List<StepBean> steps = RealmExtensionsKt.queryAll(new StepBean());
        // The history step record sits in hour 8 and holds 1200 steps. Today's running total,
        // 2000, is stored as a separate non-history record.
        assertTrue(steps.stream().anyMatch(s -> s.isHistory() && s.getStep() == 1200 && s.getHour() == 8));
        assertTrue(steps.stream().anyMatch(s -> !s.isHistory() && s.getStep() == 2000));
        assertTrue(RealmExtensionsKt.queryAll(new SleepBean()).stream().anyMatch(s -> s.isHistory() && s.getSubTime() == 300));
        assertTrue(RealmExtensionsKt.queryAll(new HeartRateBean()).stream().anyMatch(h -> h.getHeartrate() == 72));
        assertTrue(RealmExtensionsKt.queryAll(new BOBean()).stream().anyMatch(b -> b.getBloodOxygen() == 97));
        // The temperature is a float, and 36.6 has no exact binary form, so it is compared within
        // 0.01 rather than with ==.
        assertTrue(RealmExtensionsKt.queryAll(new TempBean()).stream().anyMatch(t -> Math.abs(t.getTemp() - 36.6f) < 0.01));
        // Takes the first sport record, which assumes the sync stored the watch's one workout
        // before any other.
        SportBean sport = RealmExtensionsKt.queryAll(new SportBean()).get(0);
        assertEquals(3000, sport.getStep());
        assertEquals(4f, sport.getDistance(), 0.01f);
        // The workout is 3000 steps, 4 of distance and a sport time of 1800, each as the store
        // holds it.
        assertEquals(1800L, sport.getSportTime());
        assertTrue(watch.received.containsKey("time"));
        // Without the IS_12HOURFORMAT preference set, the phone sends 24. WatchCommandsTest gets
        // 12 after storing that preference.
        assertEquals(24, watch.received.get("hourFormat"));
        assertFalse(watch.commands.isEmpty());
    }
}
