/*
 * Checks the month tab of the distance details against the steps SyncedDay stores. Extra steps are
 * saved for another month, and TODAY_TYPE 3 selects the specific page. The test taps its distance
 * card, builds DetailsActivity from the started intent, and switches to tab index 2. The expected
 * totals depend on whether yesterday falls in the current month, so they are worked out with the
 * same DateUtils the screen uses.
 */
package com.dradanor.orunningplus.function.main.today;

import static com.dradanor.orunningplus.function.main.today.PageHost.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.device.sync.AlarmStore;
import app.util.DateUtils;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.main.todaySpecific.TodaySpecificFragment;
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The distance card's month tab: the month's synced day totals, a bar a day, against the goal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DistanceMonthTest {

    @Test
    public void monthTabShowsTheMonthsDistance() {
        SyncedDay.store();
        // Another month's day shows nowhere on the page.
        AlarmStore.INSTANCE.saveStep(SyncedDay.at(40, 0, 0), 9000, 6.5f, 400);
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 3);
        TodaySpecificFragment specific = show(new TodaySpecificFragment());
        specific.requireView().findViewById(R.id.card_distance).performClick();
        Intent details = shadowOf(specific.requireActivity()).getNextStartedActivity();
        DetailsActivity distance = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((NavigationTabStrip) distance.findViewById(R.id.nts_details)).setTabIndex(2);
        shadowOf(Looper.getMainLooper()).idle();

        // Today's 4.2 km, and yesterday's 0.9 km when yesterday is in this month.
        boolean sameMonth = DateUtils.instance.getMonth(SyncedDay.at(1, 0, 0)) == DateUtils.instance.getMonth(SyncedDay.at(0, 0, 0));
        assertEquals(sameMonth ? "5.10" : "4.20", ((TextView) distance.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("km", ((TextView) distance.findViewById(R.id.tv_distance_unit)).getText().toString());
        assertEquals("5.0", ((TextView) distance.findViewById(R.id.tv_goal_distance)).getText().toString());
        BarChart month = distance.findViewById(R.id.bc_distance_month_detail);
        assertEquals(sameMonth ? 2 : 1, month.getData().getEntryCount());
        assertEquals(10f, month.getAxisLeft().getAxisMaximum(), 0f);
    }
}
