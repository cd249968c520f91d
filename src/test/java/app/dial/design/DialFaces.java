package app.dial.design;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ble.BleConst;

import com.dradanor.orunningplus.bean.ZdDialInfo;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** What the face editors' tests share: the connected watch, the push prompt and the dial file's header. */
public final class DialFaces {

    private DialFaces() {
    }

    /** A connected watch whose faces are [width] by [height] on a screen of [screenType] (0 square). */
    public static SimulatedWatch connect(int screenType, int width, int height) {
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        ZdDialInfo info = new ZdDialInfo();
        info.setId(1);
        info.setMacAddress(watch.address);
        info.setScreenType(screenType);
        info.setDialWidth(width);
        info.setDialHeight(height);
        RealmExtensionsKt.save(info);
        return watch;
    }

    /** Taps [pushId] on [editor], confirms with [ok] and returns the file [watch] got. */
    public static byte[] push(Activity editor, int pushId, String ok, SimulatedWatch watch) {
        editor.findViewById(pushId).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        find(prompt.getWindow().getDecorView(), ok).performClick();
        Wait.until(() -> watch.received.containsKey("flash"));
        return (byte[]) watch.received.get("flash");
    }

    /** The file's header, checked: the CRC of all after it, the mark, the size and the face's [width] and [height]. */
    public static ByteBuffer header(byte[] file, int width, int height) {
        ByteBuffer head = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        CRC32 crc = new CRC32();
        crc.update(file, 64, file.length - 64);
        assertEquals((int) crc.getValue(), head.getInt(0));
        assertArrayEquals("JKDZ".getBytes(), Arrays.copyOfRange(file, 4, 8));
        assertEquals(file.length, head.getInt(8));
        assertEquals(width, head.getShort(16));
        assertEquals(height, head.getShort(18));
        return head;
    }

    /** The view under [root] showing [text], or null. */
    public static View find(View root, String text) {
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
