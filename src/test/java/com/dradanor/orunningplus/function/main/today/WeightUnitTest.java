/*
 * Switches the weight unit to pounds on the unit screen. It then checks that the choice is kept in
 * the "CURR_UNIT_WEIGHT" preference, and that the details screen, which is already open, shows the
 * day's weight in pounds.
 */
package com.dradanor.orunningplus.function.main.today;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.weight.WeightUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/** Changing the weight unit to pounds shows the day's weight in pounds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WeightUnitTest {

    @Test
    public void poundsChosenShowTheWeightInPounds() {
        SyncedDay.store();
        Date now = SyncedDay.at(0, 8, 0);
        // A 70 kg record today at 08:00 is what the details screen shows, first as "70.0".
        WeightPage.weigh(1, now, 70f);
        DetailsActivity weight = WeightPage.open();
        assertEquals("70.0", ((TextView) weight.findViewById(R.id.tv_weight_v)).getText().toString());

        weight.findViewById(R.id.rl_weight_all_record).performClick();
        Intent unit = shadowOf(weight).getNextStartedActivity();
        assertEquals(WeightUnit.class.getName(), unit.getComponent().getClassName());
        // The unit screen is built from the intent that the all-records row started.
        WeightUnit units = Robolectric.buildActivity(WeightUnit.class, unit).setup().get();
        units.findViewById(R.id.rb_weight_unit_lb).performClick();

        // Pounds are kept as unit 1.
        assertEquals(1, PreferenceStore.INSTANCE.getInt("CURR_UNIT_WEIGHT", 0));
        // 70 × 2.2046 ≈ 154.32 lb, shown with one decimal; the details screen updates without
        // being reopened.
        assertEquals("154.3", ((TextView) weight.findViewById(R.id.tv_weight_v)).getText().toString());
        assertEquals("lb", ((TextView) weight.findViewById(R.id.tv_weight_kg)).getText().toString());
    }
}
