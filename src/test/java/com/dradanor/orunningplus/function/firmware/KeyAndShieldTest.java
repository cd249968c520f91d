/*
 * Each test starts a local AppServer and points the remote-config service address at it; the
 * server is stopped after the test. The first test types a key, presses check and expects the
 * toast for a failed key. The second adds one watch, has the server block its model name with a
 * maker name and a link, opens the watch list and waits until the block list has loaded. Pressing
 * the watch must then start the shield screen, whose tip contains both the maker name and the
 * link.
 */
package com.dradanor.orunningplus.function.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.ble.BleConst;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.function.key.KeyCheckActivity;
import com.dradanor.orunningplus.function.shield.ShieldActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.AppServer;
import simwatch.Phone;
import simwatch.Radio;
import simwatch.Wait;

/** The test key is refused by the server; a blocked model opens the shield notice. */
@RunWith(RobolectricTestRunner.class)
public class KeyAndShieldTest {

    /**
     * Each test starts its own server, so no test sees server state left by another.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("otav2_url", server.url()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void testKeyIsRefused() {
        KeyCheckActivity screen = Robolectric.buildActivity(KeyCheckActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_key)).setText("ABC123");
        screen.findViewById(R.id.bt_key_check).performClick();
        // The key check answers asynchronously, so the toast is waited for before its text is
        // read.
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.key_test_faile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockedModelOpensTheShieldNotice() {
        // Only this test needs the simulated radio and a watch.
        Radio.setUp();
        Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:05", BleConst.OPLAYER_SERVICE_UUID);
        server.blockModel("OWatch", "Acme", "https://acme.example/app");
        ConnectActivity list = Phone.openWatchList(1);
        // The press is made only after the block list from the server has loaded.
        Wait.until(() -> !list.getShieldJson().isEmpty());
        Phone.press(list, "OWatch");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ShieldActivity.class.getName(), next.getComponent().getClassName());
        ShieldActivity shield = Robolectric.buildActivity(ShieldActivity.class, next).setup().get();
        String tip = ((TextView) shield.findViewById(R.id.tv_shield_tip)).getText().toString();
        // Passing the tip as the message shows the actual text if the check fails.
        assertTrue(tip, tip.contains("Acme") && tip.contains("https://acme.example/app"));
    }
}
