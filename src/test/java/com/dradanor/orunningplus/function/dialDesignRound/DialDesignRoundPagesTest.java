package com.dradanor.orunningplus.function.dialDesignRound;

import static com.dradanor.orunningplus.function.dialDesignRound.DialDesignRoundTest.layout;
import static com.dradanor.orunningplus.function.dialDesignRound.DialDesignRoundTest.openEditor;
import static com.dradanor.orunningplus.function.dialDesignRound.DialDesignRoundTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.dial.design.DialDesignEntity;
import app.dial.design.DialFaces;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.ZdDialCustomEntity;
import com.dradanor.orunningplus.function.dialDesign.ChoicePageFragment;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** The round editor's hands, scale and digits pages change the face that is sent and kept. */
@RunWith(RobolectricTestRunner.class)
public class DialDesignRoundPagesTest {

    @Before
    public void setUp() {
        Radio.setUp();
    }

    @Test
    public void theHandsScaleAndDigitsPagesChangeTheFace() {
        SimulatedWatch watch = DialFaces.connect(1, 240, 240);
        DialDesignRoundActivity editor = openEditor();

        // Hands: the third style and the fourth colour for the second hand; scale: the fifth marks.
        editor.setCurrentPage(2);
        tap(editor.findViewById(R.id.rv_dial_design_pointer), 2);
        tap(editor.findViewById(R.id.rv_dial_design_pointer_color), 3);
        editor.setCurrentPage(4);
        tap(editor.findViewById(R.id.rv_dial_design_scale), 4);
        assertEquals(3, editor.dialDesignEntity.getPointerSerial());
        assertEquals(ChoicePageFragment.Companion.getCOLORS()[3], editor.dialDesignEntity.getPointerSecondColor());
        assertEquals(4, editor.dialDesignEntity.scaleSerial);
        for (DialDesignEntity item : editor.mPresenter.getDialItems()) assertEquals(3, item.getPointerSerial());

        // Digits: the style of the layout with three places makes the face digital; then a colour.
        editor.setCurrentPage(3);
        tap(editor.findViewById(R.id.rv_dial_design_number), 3);
        tap(editor.findViewById(R.id.rv_dial_design_number_color), 2);
        assertFalse(editor.dialDesignEntity.isPointer());
        assertEquals(3, editor.dialDesignEntity.getSecondaryCount());
        // The picker stands at that layout; its face is picked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView picker = editor.findViewById(R.id.scroll_picker_round_dial_design);
        layout(picker);
        editor.getLinearLayoutManager().findViewByPosition(4).performClick();
        assertEquals(3, editor.getTagIndex());

        ByteBuffer head = DialFaces.header(DialFaces.push(editor, R.id.bt_dial_design_round_push, editor.getString(R.string.ok), watch), 240, 240);
        // Background and the four time digits; no hands.
        assertEquals(5, head.getShort(44));
        Wait.until(() -> RealmExtensionsKt.queryFirst(new ZdDialCustomEntity()) != null);
        ZdDialCustomEntity kept = RealmExtensionsKt.queryFirst(new ZdDialCustomEntity());
        assertFalse(kept.getPointer());
        assertEquals(3, kept.getDialElementsCount());
        assertEquals(ChoicePageFragment.Companion.getCOLORS()[2], kept.getDialNumberColor());
    }
}
