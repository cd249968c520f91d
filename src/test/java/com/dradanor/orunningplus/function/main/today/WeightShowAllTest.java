/*
 * Checks that the full weight list shows every stored record with its value and time, newest
 * first. The test stores two weighings on different days in reverse order of ids, opens the list
 * from the details screen, and compares positions in the collected texts.
 */
package com.dradanor.orunningplus.function.main.today;

import static com.dradanor.orunningplus.function.main.today.PageHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.weight.WeightShowAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The weight card's details list every stored weight, newest first, with its date and time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WeightShowAllTest {

    @Test
    public void allWeightsAreListed() {
        SyncedDay.store();
        // Yesterday at 07:30, 73 kg, as record 1; today at 08:05, 72.5 kg, as record 2.
        WeightPage.weigh(1, SyncedDay.at(1, 7, 30), 73f);
        WeightPage.weigh(2, SyncedDay.at(0, 8, 5), 72.5f);
        DetailsActivity weight = WeightPage.open();

        weight.findViewById(R.id.rl_weight_show_all_data).performClick();
        Intent all = shadowOf(weight).getNextStartedActivity();
        assertEquals(WeightShowAllActivity.class.getName(), all.getComponent().getClassName());
        WeightShowAllActivity list = Robolectric.buildActivity(WeightShowAllActivity.class, all).setup().get();
        // Idles so the list's rows are bound before their texts are collected.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = texts(list.findViewById(R.id.rv_weight_all));
        // Whole kilograms still show one decimal, so 73 kg reads "73.0".
        assertTrue(shown.toString(), shown.contains("72.5") && shown.contains("73.0"));
        assertTrue(shown.toString(), shown.contains("08:05") && shown.contains("07:30"));
        // Today's 72.5 comes before yesterday's 73.0 in the collected texts, which puts the newer
        // record first.
        assertTrue(shown.toString(), shown.indexOf("72.5") < shown.indexOf("73.0"));
    }
}
