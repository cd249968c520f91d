package com.dradanor.orunningplus.function.dialDesignRound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dial.design.DialFaces;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.ZdDialCustomEntity;
import com.dradanor.orunningplus.function.dialSelect.DialCustomActivity;
import com.dradanor.orunningplus.view.CircleDialCustomView;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * The round editor from the custom faces list of a round-screen watch: the layout with two places
 * is picked, the steps and the heart rate put on it, and the face is made into a dial file, sent
 * and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DialDesignRoundTest {

    @Before
    public void setUp() {
        Radio.setUp();
    }

    @Test
    public void aRoundFaceIsMadeSentAndKept() {
        SimulatedWatch watch = DialFaces.connect(1, 240, 240);
        DialDesignRoundActivity editor = openEditor();

        // Nothing picked yet would send nothing; the layout with two places is picked.
        RecyclerView picker = editor.findViewById(R.id.scroll_picker_round_dial_design);
        layout(picker);
        editor.getLinearLayoutManager().findViewByPosition(3).performClick();
        assertNotNull(editor.getDialCustomView());
        assertEquals(2, editor.dialDesignEntity.getPrimaryCount());

        editor.findViewById(R.id.bt_dial_design_round_elements).performClick();
        RecyclerView elements = editor.findViewById(R.id.rv_dial_design_round_elements);
        layout(elements);
        tap(elements, 0);
        tap(elements, 1);
        // A third element finds no place on this layout.
        tap(elements, 2);
        assertEquals(2, editor.dialDesignEntity.getElements().size());
        shadowOf(Looper.getMainLooper()).idle();
        layout(picker);
        // The picked face shows them.
        CircleDialCustomView face = editor.getLinearLayoutManager().findViewByPosition(3).findViewById(R.id.round_dial_design_item);
        assertEquals(2, face.getDialElements().size());

        byte[] file = DialFaces.push(editor, R.id.bt_dial_design_round_push, editor.getString(R.string.ok), watch);
        ByteBuffer head = DialFaces.header(file, 240, 240);
        // Background, the steps, the heart rate, three hands and the centre cap: their rows end the file.
        assertEquals(7, head.getShort(44));
        assertEquals(file.length, head.getInt(36) + 7 * 48);
        assertEquals(1, head.getShort(48));
        int font = head.getInt(40);
        assertEquals(font + 4, head.getInt(font));

        Wait.until(() -> RealmExtensionsKt.queryFirst(new ZdDialCustomEntity()) != null);
        ZdDialCustomEntity kept = RealmExtensionsKt.queryFirst(new ZdDialCustomEntity());
        assertEquals(head.getInt(20), (int) kept.getDialId());
        assertEquals(1, kept.getScreenType());
        assertEquals(2, kept.getDialElementsCount());
        assertEquals(Arrays.asList(0, 1), kept.getDialElements());
    }

    /** The round editor as the custom faces list opens it. */
    static DialDesignRoundActivity openEditor() {
        DialCustomActivity list = Robolectric.buildActivity(DialCustomActivity.class).setup().get();
        list.findViewById(R.id.tv_dial_custom_design).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DialDesignRoundActivity.class.getName(), next.getComponent().getClassName());
        // The phone is turned on the open editor.
        DialDesignRoundActivity editor = Robolectric.buildActivity(DialDesignRoundActivity.class, next).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Taps the row at [position] of [list], laid out as it stands. */
    static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        list.getLayoutManager().findViewByPosition(position).performClick();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1200);
    }
}
