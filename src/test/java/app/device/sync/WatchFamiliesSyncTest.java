/*
 * Checks that the watch list shows two families and that tapping the CRP watch connects and syncs
 * it. setUp adds an OPLAYER watch only so the list holds two entries. It then fills the CRP watch
 * with records and adds one more heart-rate reading. The test taps the CRP watch in the list and
 * checks the device type, the manager chosen, each record kind and the time the watch received.
 */
package app.device.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ble.BleConst;

import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** The list shows watches of two families; the CRP one tapped connects and syncs through its SDK's listeners. */
@RunWith(RobolectricTestRunner.class)
public class WatchFamiliesSyncTest {

    private SimulatedWatch crp;

    @Before
    public void setUp() {
        Radio.setUp();
        // This watch is never connected. It exists so the list must hold two families.
        Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        crp = Radio.add("DEVICE_CRP", "CWatch", "C0:00:00:00:00:02", BleConst.CRP_SERVICE_UUID);
        Phone.fill(crp);
        // Adds a heart rate of 72 at 08:05 today, that is 8 × 3,600,000 + 5 × 60,000 = 29,100,000
        // ms after Phone.today().
        crp.heartRates.add(new SimulatedWatch.Reading(Phone.today() + 8 * 3600_000L + 5 * 60_000L, 72, 0, 0f));
    }

    @Test
    public void bothFamiliesAreListedAndTheTappedCrpWatchSyncs() {
        // Opens the list expecting two entries, one for each watch added in setUp.
        ConnectActivity list = Phone.openWatchList(2);
        Phone.tap(list, "CWatch");
        assertEquals("DEVICE_CRP", DeviceManager.getInstance().getDeviceInfo().getDeviceType());
        assertTrue(BleDeviceManager.getInstance().getCurrentManager() instanceof CRPManager);
        // Today's step total, 2000, is the record waited on. The later checks read the store
        // immediately after it.
        Wait.until(() -> RealmExtensionsKt.queryAll(new StepBean()).stream().anyMatch(s -> !s.isHistory() && s.getStep() == 2000));
        assertTrue(RealmExtensionsKt.queryAll(new SleepBean()).stream().anyMatch(s -> s.isHistory() && s.getSubTime() == 300));
        assertTrue(RealmExtensionsKt.queryAll(new HeartRateBean()).stream().anyMatch(h -> h.getHeartrate() == 72));
        // An 08:00 reading is expected too, though only the 08:05 one is added here. Both
        // timestamps must be stored as separate readings.
        assertTrue(RealmExtensionsKt.queryAll(new HeartRateBean()).stream().anyMatch(h -> h.getTimestamp() == Phone.today() + 8 * 3600_000L));
        assertTrue(RealmExtensionsKt.queryAll(new HeartRateBean()).stream().anyMatch(h -> h.getTimestamp() == Phone.today() + 8 * 3600_000L + 5 * 60_000L));
        assertTrue(crp.received.containsKey("time"));
    }
}
