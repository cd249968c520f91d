/*
 * Checks that today's sport card opens the day's record on both the card-list page (TODAY_TYPE 0)
 * and the circle page (TODAY_TYPE 1). Before each test, every stored SportBean is deleted and one
 * sport is saved for today through AlarmStore.saveSport with an empty address. opened takes the
 * intent the page started, asserts that it targets SportDetailsActivity, and builds that screen.
 * Both tests then expect the details headline to show the record's 90 kcal as "90.00".
 */
package com.dradanor.orunningplus.function.main.today;

import static com.dradanor.orunningplus.function.main.today.PageHost.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.common.mvp.TodayDataItem;
import app.device.sync.AlarmStore;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity;
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Today's sport card, on the card list and on the circle page, opens the day's record. */
@RunWith(RobolectricTestRunner.class)
public class SportCardsTest {

    @Before
    public void setUp() {
        // Clearing every SportBean first makes the sport saved below the only one today.
        RealmExtensionsKt.deleteAll(new SportBean());
        Calendar now = Calendar.getInstance();
        // As a sync of the phone's GPS sport saves it: a 3.2 km ride of 90 kcal this morning, with
        // no track, so its details head with the calories.
        AlarmStore.INSTANCE.saveSport("", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), 0, 0, 1, 6, 900, 0, 3.2f, 90f, 0, 0, 0,
                null, null, null, null, null, null, null, null, null, null, 0);
    }

    /**
     * Consumes the page's next started intent, asserts its target class, builds the screen from
     * it, and idles so the record loads before the headline is read.
     */
    private static SportDetailsActivity opened(Fragment page) {
        Intent intent = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(SportDetailsActivity.class.getName(), intent.getComponent().getClassName());
        SportDetailsActivity details = Robolectric.buildActivity(SportDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    private static String headline(SportDetailsActivity details) {
        return ((TextView) details.findViewById(R.id.tv_distance)).getText().toString();
    }

    @Test
    public void theCardListsSportCardOpensTheRecord() {
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 0);
        TodayFragment page = show(new TodayFragment());
        RecyclerView rows = page.requireView().findViewById(R.id.rv_today);
        TodayAdapter adapter = (TodayAdapter) rows.getAdapter();
        // Stays -1 if no row has item type 3, and the last such row wins if there are several.
        int sport = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TodayDataItem item = adapter.getItem(i);
            if (item != null && item.getItemType() == 3) sport = i;
        }
        // RecyclerView returns no holder for a row that is not laid out, so the list scrolls to
        // the row and idles before the click.
        rows.scrollToPosition(sport);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(sport).itemView.performClick();
        assertEquals("90.00", headline(opened(page)));
    }

    @Test
    public void theCirclePagesSportCardOpensTheRecord() {
        // The circle page's sport card is reached by id rather than through a list.
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 1);
        TodayCircleFragment page = show(new TodayCircleFragment());
        page.requireView().findViewById(R.id.card_sport).performClick();
        assertEquals("90.00", headline(opened(page)));
    }
}
