/*
 * Checks that today cards open details showing what SyncedDay stored before each test. open taps a
 * card, takes the intent the page started, asserts its target, and builds that screen. shown reads
 * only the visible texts under fl_details, through PageHost.texts. Cards on the specific page
 * (TODAY_TYPE 3) and the circle page (TODAY_TYPE 1) are visited in turn. Week totals depend on
 * today's date, so the test works them out with the same DateUtils calls each screen uses.
 */
package com.dradanor.orunningplus.function.main.today;

import static com.dradanor.orunningplus.function.main.today.PageHost.show;
import static com.dradanor.orunningplus.function.main.today.PageHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.details.bpDeatails.BPDetailsActivity;
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment;
import com.dradanor.orunningplus.function.main.todaySpecific.TodaySpecificFragment;
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip;
import com.dradanor.osportplus.function.bloodoxygen.BloodOxygenActivity;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A tap on a today card opens its details with the day, week and month the sync stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TodayDetailsTest {

    @Before
    public void setUp() {
        SyncedDay.store();
    }

    /** The screen a tap on [card] of [page] opens, started as Android would. */
    private static <T extends Activity> T open(androidx.fragment.app.Fragment page, int card, Class<T> screen) {
        // The click only queues a launch. The intent is taken from the page's activity and built
        // here, so the screen runs its normal setup.
        page.requireView().findViewById(card).performClick();
        Intent intent = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Hidden views and their children are skipped, so only what the current tab shows is matched.
     */
    private static List<String> shown(Activity activity) {
        return texts(activity.findViewById(R.id.fl_details));
    }

    @Test
    public void cardsOpenTheirDetails() {
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 3);
        TodaySpecificFragment specific = show(new TodaySpecificFragment());
        DetailsActivity steps = open(specific, R.id.card_steps, DetailsActivity.class);
        // Today's stored steps are 6543.
        assertTrue(shown(steps).toString(), shown(steps).contains("6543"));
        ((NavigationTabStrip) steps.findViewById(R.id.nts_details)).setTabIndex(1);
        // Yesterday's 1234 steps count in the week when the week holds yesterday.
        boolean sameWeek = !SyncedDay.at(1, 0, 0).before(DateUtils.instance.toWeekStart(SyncedDay.at(0, 0, 0)));
        assertTrue(shown(steps).toString(), shown(steps).contains(sameWeek ? "7777" : "6543"));

        DetailsActivity distance = open(specific, R.id.card_distance, DetailsActivity.class);
        ((NavigationTabStrip) distance.findViewById(R.id.nts_details)).setTabIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The first commit's week page reads the store's week of the year.
        boolean sameStoredWeek = DateUtils.instance.getWeek(SyncedDay.at(1, 0, 0)) == DateUtils.instance.getWeek(SyncedDay.at(0, 0, 0))
                && DateUtils.instance.getYear(SyncedDay.at(1, 0, 0)) == DateUtils.instance.getYear(SyncedDay.at(0, 0, 0));
        // If both days share the same week number and year, the week shows 4.2 + 0.9 = 5.10 km
        // over two bars; otherwise 4.20 km over one bar.
        assertEquals(sameStoredWeek ? "5.10" : "4.20", ((TextView) distance.findViewById(R.id.tv_distance)).getText().toString());
        BarChart week = distance.findViewById(R.id.bc_distance_week_detail);
        assertEquals(sameStoredWeek ? 2 : 1, week.getData().getEntryCount());

        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 1);
        TodayCircleFragment circle = show(new TodayCircleFragment());
        DetailsActivity heart = open(circle, R.id.ll_circle_heart, DetailsActivity.class);
        List<String> hr = shown(heart);
        // The two heart rates average (72 + 95) / 2 = 83.5, shown as 84, along with their
        // extremes.
        assertTrue(hr.toString(), hr.contains("84") && hr.contains("Highest 95, lowest 72"));

        BPDetailsActivity bp = open(circle, R.id.card_bp, BPDetailsActivity.class);
        List<String> pressure = shown(bp);
        assertTrue(pressure.toString(), pressure.toString().contains("118/76"));
        // A stored pressure reading exists, so the empty-record text stays hidden.
        assertEquals(View.GONE, bp.findViewById(R.id.tv_record_detail_empty).getVisibility());

        BloodOxygenActivity oxygen = open(circle, R.id.card_bo, BloodOxygenActivity.class);
        // The single stored oxygen reading is 97.
        assertEquals("97%", ((TextView) oxygen.findViewById(R.id.ttv_bo_max)).getText().toString());
        BarChart chart = oxygen.findViewById(R.id.chart_data_details);
        assertEquals(-3f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
    }
}
