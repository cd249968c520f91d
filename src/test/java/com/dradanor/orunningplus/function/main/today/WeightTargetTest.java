/*
 * Sets the target weight through the day page's popup and checks what is kept and shown. The first
 * test works in kilograms and the second in stones. In both, the seek bar is moved by a key event
 * and the popup's positive button confirms. The target is kept in the "weight_target" preference
 * as whole kilograms, then read back into the page's target label.
 */
package com.dradanor.orunningplus.function.main.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.details.weightDetails.day.WeightDetailDayFragment;
import com.dradanor.orunningplus.function.weight.WeightUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The weight day page's popup sets the target weight, which is kept and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WeightTargetTest {

    @Test
    public void targetSetInThePopupIsKeptAndShown() {
        SyncedDay.store();
        DetailsActivity weight = WeightPage.open();
        // The day page is the fragment held in the details container when the screen opens.
        WeightDetailDayFragment day =
                (WeightDetailDayFragment) weight.getSupportFragmentManager().findFragmentById(R.id.fl_details);

        // The edit label opens the popup, which the fragment keeps and exposes.
        weight.findViewById(R.id.tvweight_edit_target).performClick();
        View popup = day.getPopupWindow().getContentView();
        SeekBar bar = popup.findViewById(R.id.seekbar);
        // In kilograms the bar starts at 10.
        assertEquals(10, bar.getProgress());
        // A user's step on the bar: from 10 kg up to 70 kg.
        bar.setKeyProgressIncrement(60);
        // The key path moves the bar as a user would, by the increment set just before, so its
        // listener writes the new value into the popup's label.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("70", ((TextView) popup.findViewById(R.id.tvstate)).getText().toString());
        // Confirming saves the target and closes the popup.
        popup.findViewById(R.id.positive).performClick();

        assertEquals(70, PreferenceStore.INSTANCE.getInt("weight_target", 0));
        // The page's target label updates to 70 without reopening the screen.
        assertEquals("70", ((TextView) weight.findViewById(R.id.tv_weight_max)).getText().toString());
        assertFalse(day.getPopupWindow().isShowing());
    }

    @Test
    public void targetInStonesIsKeptInKilograms() {
        SyncedDay.store();
        DetailsActivity weight = WeightPage.open();
        // The unit is switched to stones before the popup opens, so the bar works in stones.
        weight.findViewById(R.id.rl_weight_all_record).performClick();
        WeightUnit units = Robolectric.buildActivity(WeightUnit.class, shadowOf(weight).getNextStartedActivity()).setup().get();
        units.findViewById(R.id.rb_weight_unit_st).performClick();
        WeightDetailDayFragment day =
                (WeightDetailDayFragment) weight.getSupportFragmentManager().findFragmentById(R.id.fl_details);

        weight.findViewById(R.id.tvweight_edit_target).performClick();
        View popup = day.getPopupWindow().getContentView();
        SeekBar bar = popup.findViewById(R.id.seekbar);
        // In stones the bar starts at 1; adding 9 brings it to 10.
        assertEquals(1, bar.getProgress());
        bar.setKeyProgressIncrement(9);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("10", ((TextView) popup.findViewById(R.id.tvstate)).getText().toString());
        popup.findViewById(R.id.positive).performClick();

        // 10 st is 63.5 kg, kept in whole kilograms as the other units' targets are, and shown in
        // stones when the page opens again.
        assertEquals(63, PreferenceStore.INSTANCE.getInt("weight_target", 0));
        // Reopened, the 63 kg target shows in stones with two decimals: 63 × 2.2046225 / 14 ≈
        // 9.9208, written as "9.92".
        assertEquals("9.92", ((TextView) WeightPage.open().findViewById(R.id.tv_weight_max)).getText().toString());
    }
}
