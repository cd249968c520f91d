package com.dradanor.orunningplus.function.dialNewDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import app.dial.design.DialFaces;
import app.dial.design.DialFileBuilder;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.ZdDialModel;
import com.dradanor.orunningplus.function.dialDesign.ChoicePageFragment;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * A new face with the time, the steps (coloured on the style panel), the weather, the battery, a
 * scale and hands, all picked on the editor's pages: its dial file is made, reaches the watch, and
 * the face is kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomDialTest {

    @Before
    public void setUp() {
        Radio.setUp();
    }

    @Test
    public void theDesignedFaceIsMadeIntoADialFileAndSent() {
        SimulatedWatch watch = DialFaces.connect(0, 240, 280);

        // The phone is turned on the open editor: it comes back with its four pages, once each.
        CustomDialActivity screen = Robolectric.buildActivity(CustomDialActivity.class).setup().recreate().get();
        assertEquals(4, screen.getSupportFragmentManager().getFragments().size());
        CustomDialView2 face = screen.findViewById(R.id.custom_dial_view);
        face.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        face.layout(0, 0, 600, 700);
        // The digital time and the steps from the element page, the steps then coloured red.
        tap(screen, R.id.dial_element_rv, 3);
        tap(screen, R.id.dial_element_rv, 5);
        assertEquals(2, face.getViewList().size());
        tap(screen, R.id.rv_dial_design_color, 2);
        // The weather and the battery.
        tap(screen, R.id.dial_element_rv, 9);
        tap(screen, R.id.dial_element_rv, 10);
        // The first scale, then the second hand style in amber.
        tap(screen, R.id.dial_element_rv, 1);
        tap(screen, R.id.rv_custom_dial_scale, 0);
        tap(screen, R.id.dial_element_rv, 2);
        tap(screen, R.id.rv_custom_dial_pointer, 1);
        tap(screen, R.id.rv_custom_dial_pointer_color, 1);

        byte[] file = DialFaces.push(screen, R.id.btn_custom_dial_push, screen.getString(android.R.string.ok), watch);
        ByteBuffer head = DialFaces.header(file, 240, 280);
        assertEquals((int) screen.getDialId(), head.getInt(20));
        // The background, four time digits, the steps, the weather, the battery and two hands:
        // their rows end the file.
        assertEquals(10, head.getShort(44));
        int rows = head.getInt(36);
        assertEquals(file.length, rows + 10 * 48);
        assertEquals(1, head.getShort(48));
        ByteBuffer steps = ByteBuffer.wrap(file, rows + 5 * 48, 48).slice().order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(DialFileBuilder.ItemType.ITEM_TYPE_STEP_VALUE.ordinal(), steps.getShort(2));
        int red = screen.getColor(R.color.dial_design_red);
        assertEquals(rgb565(red), steps.getShort(36) & 0xffff);
        assertEquals(DialFileBuilder.ItemType.ITEM_TYPE_WEATHER_ICON.ordinal(), ByteBuffer.wrap(file, rows + 6 * 48, 48).slice().order(ByteOrder.LITTLE_ENDIAN).getShort(2));
        assertEquals(DialFileBuilder.ItemType.ITEM_TYPE_BATTERY_VALUE.ordinal(), ByteBuffer.wrap(file, rows + 7 * 48, 48).slice().order(ByteOrder.LITTLE_ENDIAN).getShort(2));
        // The scale is drawn into the background; the hour hand is in the hands' colour.
        int middle = (140 * 240 + 120) * 2;
        int background = ByteBuffer.wrap(file, rows, 48).slice().order(ByteOrder.LITTLE_ENDIAN).getInt(32);
        assertEquals(rgb565(0x607D8B), head.getShort(background + middle) & 0xffff);
        ByteBuffer hour = ByteBuffer.wrap(file, rows + 8 * 48, 48).slice().order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(DialFileBuilder.ItemType.ITEM_TYPE_ROT_HOUR.ordinal(), hour.getShort(2));
        assertEquals(120, hour.getShort(36));
        assertEquals(rgb565(ChoicePageFragment.Companion.getCOLORS()[1]), head.getShort(hour.getInt(32) + middle) & 0xffff);
        // The preview follows the header, 160 by 187 pixels of two bytes.
        assertEquals(160 * 187 * 2, head.getInt(32));
        assertEquals(head.getInt(40), 64 + 160 * 187 * 2 + 240 * 280 * 2);

        Wait.until(() -> RealmExtensionsKt.queryFirst(new ZdDialModel()) != null);
        ZdDialModel kept = RealmExtensionsKt.queryFirst(new ZdDialModel());
        assertEquals(screen.getDialId(), kept.getDialId());
        assertEquals(watch.address, kept.getMacAddress());
        assertNotNull(kept.getPreviewImgPath());
    }

    private static int rgb565(int color) {
        return ((color >> 19 & 0x1f) << 11) | ((color >> 10 & 0x3f) << 5) | (color >> 3 & 0x1f);
    }

    /** Taps row [position] of the list [listId]. */
    private static void tap(CustomDialActivity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
