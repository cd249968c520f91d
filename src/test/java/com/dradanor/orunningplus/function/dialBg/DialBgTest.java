/*
 * The editor's background button starts DialBgActivity for a result. Its grid offers 12
 * backgrounds, and tapping the third returns result code 10 with the picked mipmap id under
 * "dial_design_bg". Handing that result back to the editor replaces its background bitmap with a
 * new one drawn from the picked image, which is checked by the colour of one pixel.
 */
package com.dradanor.orunningplus.function.dialBg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.dialNewDesign.CustomDialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The editor's background button: the square backgrounds are offered and the picked one goes on the face. */
@RunWith(RobolectricTestRunner.class)
public class DialBgTest {

    @Test
    public void aPickedBackgroundGoesOnTheFace() {
        CustomDialActivity editor = Robolectric.buildActivity(CustomDialActivity.class).setup().get();
        Bitmap before = editor.getBackgroundBitmap();
        editor.findViewById(R.id.btn_custom_dial_bg).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DialBgActivity.class.getName(), request.intent.getComponent().getClassName());

        DialBgActivity backgrounds = Robolectric.buildActivity(DialBgActivity.class, request.intent).setup().get();
        RecyclerView grid = backgrounds.findViewById(R.id.rv_dial_bg);
        // A RecyclerView creates no child views until it is measured and laid out. Without this
        // step, getChildAt(2) would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(12, grid.getAdapter().getItemCount());
        // Child 2 is the third background, which maps to dial_bg_icon3.
        grid.getChildAt(2).performClick();
        assertEquals(10, shadowOf(backgrounds).getResultCode());
        Intent picked = shadowOf(backgrounds).getResultIntent();
        assertEquals(R.mipmap.dial_bg_icon3, picked.getIntExtra("dial_design_bg", 0));

        // Robolectric does not deliver results by itself; this replays the picker's result to the
        // editor's result handling.
        shadowOf(editor).receiveResult(request.intent, 10, picked);
        // A new bitmap object shows that the editor replaced its background rather than keeping
        // the old one.
        assertNotSame(before, editor.getBackgroundBitmap());
        // The pixel at (1, 1) of the new background is expected to be the opaque ARGB value
        // 0xFFB71C1C.
        assertEquals(0xFFB71C1C, editor.getBackgroundBitmap().getPixel(1, 1));
    }
}
