package com.dradanor.orunningplus.function.dialDesign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.common.bytes.ByteUtil;
import app.dial.design.DialFaces;
import app.dial.design.DialFileBuilder;
import app.event.EventDialDesign;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.ZdDialCustomEntity;
import com.dradanor.orunningplus.function.dialSelect.DialCustomActivity;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * The square editor from the custom faces list: a face with hands, picked on the hands, scale and
 * elements pages, is made into a dial file, sent and kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialDesignTest {

    @Before
    public void setUp() {
        Radio.setUp();
    }

    @Test
    public void aFaceWithHandsIsMadeSentAndKept() throws Exception {
        SimulatedWatch watch = DialFaces.connect(0, 240, 280);

        DialCustomActivity list = Robolectric.buildActivity(DialCustomActivity.class).setup().get();
        list.findViewById(R.id.tv_dial_custom_design).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DialDesignActivity.class.getName(), next.getComponent().getClassName());
        // The phone is turned on the open editor.
        DialDesignActivity editor = Robolectric.buildActivity(DialDesignActivity.class, next).setup().recreate().get();
        assertNotNull(editor.getDialCustomView());
        // Hand style 3, the first scale, then the heart rate written in the second colour.
        tap(editor, 3, R.id.rv_dial_design_pointer, 2);
        tap(editor, 2, R.id.rv_dial_design_scale, 0);
        tap(editor, 5, R.id.rv_dial_design_elements, 1);
        tap(editor, 5, R.id.rv_dial_design_text_color, 1);
        EventBus.getDefault().post(new EventDialDesign(0, 0));

        byte[] file = DialFaces.push(editor, R.id.bt_dial_design_push, editor.getString(R.string.ok), watch);
        ByteBuffer head = DialFaces.header(file, 240, 280);
        // Background, the heart rate (the first hand style picked took the steps off), three
        // hands and the centre cap: their rows end the file.
        assertEquals(6, head.getShort(44));
        int rows = head.getInt(36);
        assertEquals(file.length, rows + 6 * 48);
        assertEquals(1, head.getShort(48));
        ByteBuffer heart = row(file, rows, DialFileBuilder.ItemType.ITEM_TYPE_HRS_VALUE);
        int amber = ChoicePageFragment.Companion.getCOLORS()[1];
        assertEquals(((amber >> 19 & 0x1f) << 11) | ((amber >> 10 & 0x3f) << 5) | (amber >> 3 & 0x1f), heart.getShort(36) & 0xffff);
        ByteBuffer hour = row(file, rows, DialFileBuilder.ItemType.ITEM_TYPE_ROT_HOUR);
        byte[] hand = ByteUtil.bitmapToBytes(BitmapFactory.decodeStream(editor.getAssets().open("dialItem/pointer_hour_hand_3.png")));
        assertArrayEquals(hand, Arrays.copyOfRange(file, hour.getInt(32), hour.getInt(32) + hand.length));
        // The scale is drawn into the background: a white mark at the top of the black face's circle.
        int bg = row(file, rows, DialFileBuilder.ItemType.ITEM_TYPE_NONE).getInt(32);
        assertEquals((short) 0xffff, head.getShort(bg + (30 * 240 + 120) * 2));
        // The font block starts with its own data's offset.
        int font = head.getInt(40);
        assertEquals(font + 4, head.getInt(font));

        Wait.until(() -> RealmExtensionsKt.queryFirst(new ZdDialCustomEntity()) != null);
        ZdDialCustomEntity kept = RealmExtensionsKt.queryFirst(new ZdDialCustomEntity());
        assertEquals(head.getInt(20), (int) kept.getDialId());
        assertEquals(true, kept.getPointer());
    }

    /** Shows the editor's page [page] and taps row [position] of its list [listId]. */
    private static void tap(DialDesignActivity editor, int page, int listId, int position) {
        EventBus.getDefault().post(new EventDialDesign(0, page));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = editor.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item row of [type] in the rows from [start]. */
    private static ByteBuffer row(byte[] file, int start, DialFileBuilder.ItemType type) {
        for (int at = start; at < file.length; at += 48) {
            ByteBuffer row = ByteBuffer.wrap(file, at, 48).slice().order(ByteOrder.LITTLE_ENDIAN);
            if (row.getShort(2) == type.ordinal()) return row;
        }
        throw new AssertionError("no row of " + type);
    }
}
