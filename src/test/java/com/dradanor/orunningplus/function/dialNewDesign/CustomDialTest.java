package com.dradanor.orunningplus.function.dialNewDesign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ble.BleConst;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.ZdDialInfo;
import com.dradanor.orunningplus.bean.ZdDialModel;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** A new face with the time and the steps: its dial file is made, reaches the watch, and the face is kept. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialTest {

    @Before
    public void setUp() {
        Radio.setUp();
    }

    @Test
    public void theDesignedFaceIsMadeIntoADialFileAndSent() {
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        ZdDialInfo info = new ZdDialInfo();
        info.setId(1);
        info.setMacAddress(watch.address);
        info.setDialWidth(240);
        info.setDialHeight(280);
        RealmExtensionsKt.save(info);

        CustomDialActivity screen = Robolectric.buildActivity(CustomDialActivity.class).setup().get();
        CustomDialView2 face = screen.findViewById(R.id.cdv_custom_dial);
        face.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        face.layout(0, 0, 600, 700);
        LinearLayout elements = screen.findViewById(R.id.ll_custom_dial_elements);
        elements.getChildAt(0).performClick();
        assertEquals(2, face.getViewList().size());

        screen.findViewById(R.id.btn_custom_dial_push).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        find(prompt.getWindow().getDecorView(), screen.getString(android.R.string.ok)).performClick();
        Wait.until(() -> watch.received.containsKey("flash"));

        byte[] file = (byte[]) watch.received.get("flash");
        ByteBuffer head = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        CRC32 crc = new CRC32();
        crc.update(file, 64, file.length - 64);
        assertEquals((int) crc.getValue(), head.getInt(0));
        assertArrayEquals("JKDZ".getBytes(), Arrays.copyOfRange(file, 4, 8));
        assertEquals(file.length, head.getInt(8));
        assertEquals(240, head.getShort(16));
        assertEquals(280, head.getShort(18));
        assertEquals((int) screen.getDialId(), head.getInt(20));
        // The background, four time digits and the steps: their rows end the file.
        assertEquals(6, head.getShort(44));
        assertEquals(file.length, head.getInt(36) + 6 * 48);
        // The preview follows the header, 160 by 187 pixels of two bytes.
        assertEquals(160 * 187 * 2, head.getInt(32));
        assertEquals(head.getInt(40), 64 + 160 * 187 * 2 + 240 * 280 * 2);

        Wait.until(() -> RealmExtensionsKt.queryFirst(new ZdDialModel()) != null);
        ZdDialModel kept = RealmExtensionsKt.queryFirst(new ZdDialModel());
        assertEquals(screen.getDialId(), kept.getDialId());
        assertEquals(watch.address, kept.getMacAddress());
        assertNotNull(kept.getPreviewImgPath());
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
