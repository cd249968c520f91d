/*
 * Checks the watch-face tab for a simulated own-protocol watch. The store holds one face under the
 * watch's platform code and one under another code. Only the matching face may be listed, and
 * tapping its start button must flash its 3000-byte file to the watch. The otav2_url remote-config
 * default points the app at a local DialStoreServer, which is started before each test and stopped
 * after it. The test waits for the sticky dial_main_fragment_refresh event before hosting
 * DialContainerFragment in a bare activity.
 */
package com.dradanor.orunningplus.function.main.clockface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.event.MessageEvent;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.LocalDialBean;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Map;

import server.DialStoreServer;
import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** The watch-face tab of an own-protocol watch: the store's faces for it, and one pushed to it. */
@RunWith(RobolectricTestRunner.class)
public class DialTabTest {

    private DialStoreServer server;

    @Before
    public void setUp() throws Exception {
        Radio.setUp();
        // The download library asks for these before it downloads a face.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET);
        // Registers 100000 blocks, all free and available, for the cache directory's file system,
        // so a download there has space.
        ShadowStatFs.registerStats(app.constants.CacheDirs.getDir(), 100000, 100000, 100000);
        server = new DialStoreServer().start();
        // Store requests reach the local server because otav2_url defaults to its address.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("otav2_url", server.url()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStoreFacesForTheWatchAreListedAndATappedOneReachesTheWatch() {
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        byte[] face = new byte[3000];
        // Each byte is i*7 truncated; for example, byte 40 is 280, which becomes 24. This gives a
        // file no other face matches.
        for (int i = 0; i < face.length; i++) face[i] = (byte) (i * 7);
        // Registered under the watch's own platform code, so this is the face the tab should list;
        // the last argument is the file whose bytes must reach the watch.
        server.addFace("0", String.valueOf(watch.platformCode), 0x21, "Blue", new byte[] {1}, face);
        // Registered under a different code; the tab is expected to show exactly one item, so this
        // face must be left out.
        server.addFace("0", "9999", 0x22, "Other watch", new byte[] {1}, new byte[] {2});
        Phone.connect(watch);
        // The watch has told its faces' state before the tab is opened.
        Wait.until(() -> EventBus.getDefault().getStickyEvent(MessageEvent.class) != null
                && "dial_main_fragment_refresh".equals(EventBus.getDefault().getStickyEvent(MessageEvent.class).getMessageType()));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DialContainerFragment()).commitNow();
        // Polls until the list is inflated and filled with a single face from the store's reply.
        Wait.until(() -> host.findViewById(R.id.rv_dial) != null
                && ((RecyclerView) host.findViewById(R.id.rv_dial)).getAdapter().getItemCount() == 1);
        RecyclerView faces = host.findViewById(R.id.rv_dial);
        LocalDialBean shown = (LocalDialBean) ((DialAdapter) faces.getAdapter()).getItem(0);
        assertEquals("Blue", shown.getDialName());
        // The id is the face id as decimal text, so 0x21 appears as "33".
        assertEquals(String.valueOf(0x21), shown.getId());

        faces.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // A fixed 1080 by 1920 layout creates the row views, so child 0 exists to be clicked.
        faces.layout(0, 0, 1080, 1920);
        faces.getChildAt(0).findViewById(R.id.adb_start).performClick();
        Wait.until(() -> watch.received.containsKey("flash"));
        // The watch records a flash push as a raw byte array, which must match the served
        // 3000-byte file exactly.
        assertArrayEquals(face, (byte[]) watch.received.get("flash"));
    }
}
