/*
 * Puts two watches of different families on the simulated radio, walks the guide to its device
 * page and connects one of them from the watch list that page opens. The list activity is built
 * from the exact intent the page started. The guide is then paused and resumed as it would be when
 * the list closes over it, and it shows its success page, whose tap starts the main screen.
 */
package com.dradanor.orunningplus.function.welcome.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.ble.BleConst;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.function.welcome.InitUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.Wait;

/** The guide's device page: its watch list shows the watches nearby; back from it connected, the success page leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {

    @Test
    public void connectingFromTheDevicePageShowsSuccessThenTheMainScreen() {
        Radio.setUp();
        Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Radio.add("DEVICE_CRP", "CWatch", "C0:00:00:00:00:02", BleConst.CRP_SERVICE_UUID);
        PreferenceStore.INSTANCE.putFloat("PP_VERSION", 20220716f);
        ActivityController<InitUserInfoActivity> guide = Robolectric.buildActivity(InitUserInfoActivity.class).setup();
        // Two showNext calls pass the distance and calories pages to reach the device page.
        guide.get().showNext();
        guide.get().showNext();
        Fragment page = guide.get().getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page);
        page.requireView().findViewById(R.id.rl_conn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ConnectActivity list = (ConnectActivity) Robolectric.buildActivity(ConnectActivity.class, started).setup().get();
        Radio.advertise();
        // Both adverts must be listed before tapping, because the tap looks up the row by name;
        // Phone.tap then waits until the list finishes and the manager reports a connection.
        Wait.until(() -> list.getDeviceList().size() == 2);
        Phone.tap(list, "CWatch");

        // The pause and resume bring the guide back to the front with the watch already connected;
        // idling runs the fragment change that follows.
        guide.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        page = guide.get().getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page);
        assertTrue(page instanceof ConnectSuccessFragment);
        page.requireView().findViewById(R.id.iv_connect_success).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
