/*
 * Seeds the sport store with a bound device and four records before each test, then hosts
 * SportFragment and reads its list, totals, month chips and type filter. sync saves each record
 * through AlarmStore.saveSport on day 1 at 08:00:00 of the given month. This month holds the bound
 * watch's run, the phone's walk and another watch's run, and the asserted count of 2 shows the
 * other watch's record is left out. Last month holds only the bound watch's type 7 record, so a
 * second month chip appears.
 */
package com.dradanor.orunningplus.function.main.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.device.sync.AlarmStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.bean.SportBean;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The sport tab lists the store's records of a month (the bound watch's and the phone's), by month chip and by type. */
@RunWith(RobolectricTestRunner.class)
public class SportTabTest {

    /**
     * Saved as a bound DeviceInfo in setUp, and only records with this address or an empty one are
     * expected on the tab.
     */
    private static final String WATCH = "C0:00:00:00:00:02";
    private final Calendar now = Calendar.getInstance();
    /**
     * Starts equal to now and is moved back one month in setUp. Calendar.add rolls January back to
     * December of the previous year.
     */
    private final Calendar lastMonth = Calendar.getInstance();

    @Before
    public void setUp() {
        // The store outlives a test within this JVM.
        RealmExtensionsKt.deleteAll(new SportBean());
        // The bound device is written before any record, so the tab can tell the bound watch's
        // records from the other watch's.
        DeviceInfo device = new DeviceInfo();
        device.setBleAddress(WATCH);
        device.setBind(true);
        RealmExtensionsKt.save(device);
        lastMonth.add(Calendar.MONTH, -1);
        // As the syncs save them: a run and a swim of the bound watch, a walk of the phone's GPS
        // sport (no address) and a run of another watch.
        sync(WATCH, now, 2, 1500, 5f, 300f);
        sync("", now, 1, 1200, 2f, 100f);
        sync("C0:00:00:00:00:09", now, 2, 600, 1f, 50f);
        // The only record of last month, type 7, 30 minutes.
        sync(WATCH, lastMonth, 7, 1800, 1f, 250f);
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1, so March is stored as 3. The record falls on day
     * 1 at 08:00:00 with the given type, duration, distance and calories, and every other argument
     * is zero or null.
     */
    private static void sync(String mac, Calendar day, int type, long seconds, float km, float kcal) {
        AlarmStore.INSTANCE.saveSport(mac, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, 1, 8, 0, 0, type,
                seconds, 0, km, kcal, 0, 0, 0, null, null, null, null, null, null, null, null, null, null, 0);
    }

    /**
     * Hosts the fragment the same way the settings test does, and idles the main looper so its
     * queries and adapters are done before the asserts.
     */
    private static SportFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SportFragment page = new SportFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Idling first lets the list bind its holders, because findViewHolderForAdapterPosition
     * returns null for a row that is not laid out. Idling after the click runs the work it posted.
     */
    private static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SportFragment page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    private static RecyclerView list(SportFragment page) {
        return page.requireView().findViewById(R.id.rv_sport);
    }

    @Test
    public void listsTheMonthsRecordsAndAnotherMonthByItsChip() {
        SportFragment page = open();
        // Totals for this month come from the bound watch and the phone only: 5 + 2 = 7 km, 1500 +
        // 1200 s = 2700 s = 45 minutes, and 300 + 100 = 400 kcal.
        assertEquals(2, list(page).getAdapter().getItemCount());
        assertEquals("Total 7.00 km", text(page, R.id.tv_sport_total_distance));
        assertEquals("45", text(page, R.id.tv_sport_total_time));
        assertEquals("2", text(page, R.id.tv_sport_count));
        assertEquals("400.00", text(page, R.id.tv_sport_total_kcal));

        RecyclerView months = page.requireView().findViewById(R.id.rv_sport_month);
        assertEquals(2, months.getAdapter().getItemCount());
        // Chip 0 is the current month and chip 1 is last month, and tapping it reloads the list
        // with that month's single record.
        tapRow(months, 1);
        assertEquals(1, list(page).getAdapter().getItemCount());
        SportBean swim = ((SportAdapter) list(page).getAdapter()).getData().get(0);
        assertEquals(7, swim.getModel());
        assertEquals(lastMonth.get(Calendar.MONTH) + 1, swim.getMonth());
        // Every record is saved on day 1, so the date label ends in -MM-01 for last month.
        assertTrue(text(page, R.id.tv_date_str).endsWith(String.format("-%02d-01", lastMonth.get(Calendar.MONTH) + 1)));
    }

    @Test
    public void theModeDialogFiltersByType() {
        SportFragment page = open();
        page.requireView().findViewById(R.id.tv_sport_mode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Row 1 is type 1, walking.
        tapRow(dialog.findViewById(R.id.rv_sport_mode), 1);
        // Choosing a type closes the dialog. The only walk is the phone's own GPS record, which
        // carries an empty address.
        assertFalse(dialog.isShowing());
        assertEquals("Walking", text(page, R.id.tv_sport_mode));
        assertEquals(1, list(page).getAdapter().getItemCount());
        assertEquals("", ((SportAdapter) list(page).getAdapter()).getData().get(0).getMacAddress());
    }
}
