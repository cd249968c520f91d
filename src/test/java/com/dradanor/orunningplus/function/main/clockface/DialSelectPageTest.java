package com.dradanor.orunningplus.function.main.clockface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.bluetooth.util.ByteUtil;
import app.clockdial.ItemDialSelect;
import app.event.MessageEvent;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.ZdDialInfo;
import com.dradanor.orunningplus.function.dialSelect.DialCustomActivity;
import com.dradanor.orunningplus.function.dialSelect.DialSelectAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import server.DialStoreServer;
import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * The tab of a watch whose faces sit in slots, as its sync reports them: each slot with its preview
 * from the server, editing a store face (which follows the remote "custom_watchface_status"
 * switch) as soon as the sync is done, and a tap selecting a slot.
 */
@RunWith(RobolectricTestRunner.class)
public class DialSelectPageTest {

    private DialStoreServer server;

    @Before
    public void setUp() throws Exception {
        Radio.setUp();
        server = new DialStoreServer().start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("otav2_url", server.url()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theWatchSlotsShowTheirPreviewsAndATapSelectsOne() {
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        String adapter = String.valueOf(watch.platformCode);
        server.addFixedFace("0", adapter, 1, "Classic", new byte[] {1});
        server.addFace("0", adapter, 0x80000021L, "Blue", new byte[] {2}, new byte[] {3});
        // A watch with face slots: two built-in faces and one from the store.
        watch.dialVersion = 1;
        watch.dialSupport = true;
        watch.presetDials.addAll(Arrays.asList(1L, 2L));
        watch.customDials.add(0x21L);
        watch.currentDial = 1;
        Phone.connect(watch);
        Wait.until(() -> EventBus.getDefault().getStickyEvent(MessageEvent.class) != null
                && "dial_main_fragment_refresh".equals(EventBus.getDefault().getStickyEvent(MessageEvent.class).getMessageType()));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DialContainerFragment()).commitNow();
        Wait.until(() -> host.findViewById(R.id.rv_dial_select) != null && previews(host).length == 3
                && previews(host)[0] != null && previews(host)[2] != null);
        assertArrayEquals(new String[] {server.fileUrl("fixed_0_" + adapter + "_1.png"), null,
                server.fileUrl("face_0_" + adapter + "_" + 0x80000021L + ".png")}, previews(host));

        RecyclerView slots = host.findViewById(R.id.rv_dial_select);
        slots.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        slots.layout(0, 0, 1080, 1920);
        // Editing the store's slot, right after the sync, opens the store page, or the custom faces
        // while the remote switch is "1".
        View edit = slots.getChildAt(2).findViewById(R.id.tv_dial_select_item_edit);
        edit.performClick();
        assertEquals(ClockFaceActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("custom_watchface_status", "1"));
        edit.performClick();
        assertEquals(DialCustomActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A tap selects a slot on the watch.
        slots.layout(0, 0, 1080, 1920);
        slots.getChildAt(1).performClick();
        byte[] expected = Arrays.copyOf(new byte[] {1, 0}, 6);
        System.arraycopy(ByteUtil.toBytes(2L), 0, expected, 2, 4);
        Wait.until(() -> Arrays.equals(expected, (byte[]) watch.received.get("16/03")));
        assertEquals(2L, RealmExtensionsKt.queryFirst(new ZdDialInfo()).getDialId());
    }

    /** Each slot's preview address, null while it has none. */
    private static String[] previews(AppCompatActivity host) {
        DialSelectAdapter adapter = (DialSelectAdapter) ((RecyclerView) host.findViewById(R.id.rv_dial_select)).getAdapter();
        String[] out = new String[adapter.getItemCount()];
        for (int i = 0; i < out.length; i++) {
            String path = ((ItemDialSelect) adapter.getItem(i)).getDialPreviewPath();
            out[i] = path == null || path.isEmpty() ? null : path;
        }
        return out;
    }
}
