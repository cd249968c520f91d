package com.dradanor.orunningplus.function.dialDesign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ble.BleConst;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.ZdDialCustomEntity;
import com.dradanor.orunningplus.bean.ZdDialInfo;
import com.dradanor.orunningplus.function.dialSelect.DialCustomActivity;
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

/** The square editor from the custom faces list: a face with hands and the steps is made into a dial file, sent and kept. */
@RunWith(RobolectricTestRunner.class)
public class DialDesignTest {

    @Before
    public void setUp() {
        Radio.setUp();
    }

    @Test
    public void aFaceWithHandsIsMadeSentAndKept() {
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        ZdDialInfo info = new ZdDialInfo();
        info.setId(1);
        info.setMacAddress(watch.address);
        info.setDialWidth(240);
        info.setDialHeight(280);
        RealmExtensionsKt.save(info);

        DialCustomActivity list = Robolectric.buildActivity(DialCustomActivity.class).setup().get();
        list.findViewById(R.id.tv_dial_custom_design).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DialDesignActivity.class.getName(), next.getComponent().getClassName());
        DialDesignActivity editor = Robolectric.buildActivity(DialDesignActivity.class, next).setup().get();
        assertNotNull(editor.getDialCustomView());

        editor.findViewById(R.id.bt_dial_design_push).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        find(prompt.getWindow().getDecorView(), editor.getString(R.string.ok)).performClick();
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
        // Background, the steps, three hands and the centre cap: their rows end the file.
        assertEquals(6, head.getShort(44));
        assertEquals(file.length, head.getInt(36) + 6 * 48);
        assertEquals(1, head.getShort(48));
        // The font block starts with its own data's offset.
        int font = head.getInt(40);
        assertEquals(font + 4, head.getInt(font));

        Wait.until(() -> RealmExtensionsKt.queryFirst(new ZdDialCustomEntity()) != null);
        ZdDialCustomEntity kept = RealmExtensionsKt.queryFirst(new ZdDialCustomEntity());
        assertEquals(head.getInt(20), (int) kept.getDialId());
        assertEquals(true, kept.getPointer());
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
