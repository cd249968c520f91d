/*
 * Checks that commands reach the watch and the watch records them. Service commands are posted as
 * MessageEvents on EventBus, and manager senders are called directly. setUp connects one OPLAYER
 * watch, creates BleService and waits for the time command, so the service is listening before
 * anything is posted. The test sends each command and reads back what the watch stored under each
 * key or what the phone stored.
 */
package app.device.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothStatusCodes;

import app.ble.BleConst;
import app.constants.EventKeys;
import app.event.MessageEvent;
import app.util.PreferenceStore;

import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** The service's watch commands and the managers' senders reach the watch, which keeps them. */
@RunWith(RobolectricTestRunner.class)
public class WatchCommandsTest {

    private SimulatedWatch watch;

    @Before
    public void setUp() {
        Radio.setUp();
        watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        Robolectric.buildService(BleService.class).create();
        Wait.until(() -> watch.commands.contains("time"));
    }

    /**
     * Posts on the default EventBus with EVENT_KEY, where the service created in setUp is expected
     * to act on the name.
     */
    private void command(String name, Object data) {
        EventBus.getDefault().post(new MessageEvent(name, EventKeys.EVENT_KEY, data));
    }

    @Test
    public void serviceCommandsAndSendersReachTheWatch() {
        command("FIND_DEVICE", null);
        command("DEVICE_RESET", null);
        // The preference must be stored before SWITCH_HOUR_TYPE, because that command is expected
        // to send 12 only when the 12-hour flag is set.
        PreferenceStore.INSTANCE.putBoolean("IS_12HOURFORMAT", true);
        command("SWITCH_HOUR_TYPE", null);
        // The watch's battery changes before the query, so seeing 55 in the phone's device info
        // proves a fresh query reached the phone.
        watch.battery = 55;
        command("QUERY_BATTERY", null);
        // One wait covers all four commands, since nothing fixes the order in which the watch
        // handles them.
        Wait.until(() -> watch.received.containsKey("findDevice") && watch.received.containsKey("reset")
                && Integer.valueOf(12).equals(watch.received.get("hourFormat"))
                && DeviceManager.getInstance().getDeviceInfo().getBattery() == 55);

        // Adds a reading of 88 at 10:00 today, which is 10 × 3,600,000 ms after Phone.today().
        watch.heartRates.add(new SimulatedWatch.Reading(Phone.today() + 10 * 3600_000L, 88, 0, 0f));
        // This is the shadow of the first GATT opened to the watch's address, whose write result
        // the test controls.
        ShadowBluetoothGatt gatt = shadowOf(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.address))
                .getBluetoothGatts().get(0));
        // Writes report ERROR_UNKNOWN while TODAY_QUERY is posted, then succeed again. The 88
        // reading is still expected to reach the store.
        gatt.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        command("TODAY_QUERY", new Date());
        gatt.setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
        Wait.until(() -> RealmExtensionsKt.queryAll(new HeartRateBean()).stream().anyMatch(h -> h.getHeartrate() == 88));

        // The height is set as 181f, and the watch is expected to store it as the integer 181.
        UserInfo user = new UserInfo();
        user.setHeight(181f);
        user.setWeight(77f);
        BleDeviceManager.getInstance().getCurrentManager().setUserInfo(user);
        RemindBean alarm = new RemindBean();
        alarm.setOpen(true);
        alarm.setStartHour(7);
        alarm.setStartMinute(30);
        alarm.setRepeat("1111100");
        BleDeviceManager.getInstance().getCurrentManager().setReminds(Collections.singletonList(alarm));
        // Both senders are waited on together, because the watch may take the user info and the
        // alarms in either order.
        Wait.until(() -> watch.received.containsKey("user") && watch.received.containsKey("alarms"));
        assertEquals(181, ((Map<?, ?>) watch.received.get("user")).get("height"));
        List<?> alarms = (List<?>) watch.received.get("alarms");
        // The alarm set for 7:30 must appear among the alarms the watch stored, matched on hour
        // and minute as integers.
        assertTrue(alarms.stream().anyMatch(a -> Integer.valueOf(7).equals(((Map<?, ?>) a).get("hour"))
                && Integer.valueOf(30).equals(((Map<?, ?>) a).get("minute"))));
    }
}
