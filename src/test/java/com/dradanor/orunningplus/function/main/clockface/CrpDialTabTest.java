/*
 * Checks the watch-face tab for a simulated CRP watch. Twelve store files are registered and the
 * tab must first show ten. Laying the list out tall enough to show its end must bring the other
 * two, and tapping the first item's start button must send that first file's bytes to the watch. A
 * local DialStoreServer serves the files; it is started before each test and stopped after it.
 * Wait.until polls for results that arrive asynchronously.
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

import com.conekt.nimble.R;
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo;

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

/**
 * The watch-face tab of a CRP watch: the store's faces through the watch's SDK, ten a page, the
 * next page when the list's end is shown, and a tapped face pushed.
 */
@RunWith(RobolectricTestRunner.class)
public class CrpDialTabTest {

    private DialStoreServer server;

    @Before
    public void setUp() throws Exception {
        Radio.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // Registers 100000 blocks, all free and available, for the cache directory's file system,
        // so a free-space check there has room.
        ShadowStatFs.registerStats(app.constants.CacheDirs.getDir(), 100000, 100000, 100000);
        server = new DialStoreServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStoreFacesArePagedAndATappedOneReachesTheWatch() {
        SimulatedWatch watch = Radio.add("DEVICE_CRP", "CWatch", "C0:00:00:00:00:02", BleConst.CRP_SERVICE_UUID);
        byte[] face = new byte[3000];
        // Only the first file carries this 3000-byte pattern, each byte being i*13 truncated; for
        // example, byte 20 is 260, which becomes 4. The other eleven files are one byte each, so
        // the final comparison shows which file was sent.
        for (int i = 0; i < face.length; i++) face[i] = (byte) (i * 13);
        // The watch's face list holds what addFile returns, in order crp_0 to crp_11, and item
        // 11's getFile is compared against it later.
        for (int i = 0; i < 12; i++) watch.watchFaces.add(server.addFile("crp_" + i + ".bin", i == 0 ? face : new byte[] {(byte) i}));
        Phone.connect(watch);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DialContainerFragment()).commitNow();
        // Polls until the adapter reports ten items, the first page.
        Wait.until(() -> count(host) == 10);

        // Showing the list's end asks for the second page.
        RecyclerView faces = host.findViewById(R.id.rv_dial);
        layout(faces);
        Wait.until(() -> count(host) == 12);
        // Item 11 must be the twelfth registered file, so the second page was appended in order
        // after the first.
        assertEquals(watch.watchFaces.get(11), ((CRPWatchFaceInfo.WatchFaceBean) ((CRPDialAdapter) faces.getAdapter()).getItem(11)).getFile());

        // Child 0 is crp_0, the file with the patterned bytes.
        faces.getChildAt(0).findViewById(R.id.adb_start).performClick();
        Wait.until(() -> watch.received.containsKey("watchFace"));
        // The watch records the push under watchFace as a map whose bytes entry must equal the
        // pattern exactly.
        assertArrayEquals(face, (byte[]) ((Map<?, ?>) watch.received.get("watchFace")).get("bytes"));
    }

    private static int count(AppCompatActivity host) {
        RecyclerView faces = host.findViewById(R.id.rv_dial);
        // Returns -1 while the list or its adapter is absent, so polling can start before the
        // fragment has inflated.
        return faces == null || faces.getAdapter() == null ? -1 : faces.getAdapter().getItemCount();
    }

    /**
     * A fixed 1080 by 20000 measure and layout makes the list's end visible without a real screen,
     * which triggers the next page request.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }
}
