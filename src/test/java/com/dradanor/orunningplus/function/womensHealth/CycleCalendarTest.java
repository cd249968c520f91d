/*
 * Seeds a user whose last period was two days ago, opens the today page in a host, finds the cycle
 * card among the list rows and follows its click into the calendar. The row list and the calendar
 * grid are each measured and laid out by hand so that their child views exist. The helpers find a
 * date's position in the activity's day list, build that cell through the grid's adapter and read
 * its text and background colour.
 */
package com.dradanor.orunningplus.function.womensHealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.function.main.today.PageHost;
import com.dradanor.orunningplus.function.main.today.TodayFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The today card shows the cycle day of the stored cycle, and opens the calendar that marks its days. */
@RunWith(RobolectricTestRunner.class)
public class CycleCalendarTest {

    @Test
    public void todayCardOpensTheCalendarOfTheStoredCycle() {
        Calendar last = Calendar.getInstance();
        // Two days back makes today day 3 of the period, which the card shows as "Day 3".
        last.add(Calendar.DATE, -2);
        UserInfo user = new UserInfo();
        user.setGender(0);
        user.setLastTimeMenstruation(last.getTime());
        // save writes the user through the Realm extensions, so the page reads it as the stored
        // user.
        RealmExtensionsKt.save(user);
        PreferenceStore.INSTANCE.put("first_womens_health", true);
        PreferenceStore.INSTANCE.put("first_womens_health_button_open", true);
        PreferenceStore.INSTANCE.put("MENSTRUAL_CYCLE_SETTING", 1);
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 0);

        TodayFragment page = PageHost.show(new TodayFragment());
        RecyclerView rows = page.requireView().findViewById(R.id.rv_today);
        // A RecyclerView only creates children for rows it has laid out; the 20000-pixel limit
        // lets every card be laid out, so the loop below can reach the cycle card.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 20000);
        View card = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The last row titled "Cycle" wins; if no row has that title, card stays null and the
            // lookup on it throws.
            if ("Cycle".contentEquals(((TextView) row.findViewById(R.id.tv_card_title)).getText())) card = row;
        }
        assertEquals("Day 3", ((TextView) card.findViewById(R.id.tv_card_value)).getText().toString());
        card.performClick();
        // The card's click starts the calendar; the shared helper checks the started class and
        // builds the activity from that intent.
        CalenderPhysiologyActivity calendar = WomensHealthSetupTest.next(CalenderPhysiologyActivity.class);

        // This month: today is the third period day, and 28 - 14 days after the last period is ovulation.
        GridView grid = calendar.findViewById(R.id.gv_calendar);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 5000);
        assertEquals(colorOf(calendar, R.color.womens_period), cellColor(calendar, new Date()));
        Calendar ovulation = (Calendar) last.clone();
        ovulation.add(Calendar.DATE, 14);
        Calendar fertile = (Calendar) last.clone();
        // Last period + 14 days is the ovulation day and + 12 days a fertile day; with the period
        // two days ago these are 12 and 10 days from today.
        fertile.add(Calendar.DATE, 12);
        assertEquals(app.womens.physiology.CycleDays.OVULATION, calendar.typeOf(ovulation.getTime()));
        assertEquals(app.womens.physiology.CycleDays.FERTILE, calendar.typeOf(fertile.getTime()));
    }

    private static int colorOf(CalenderPhysiologyActivity activity, int res) {
        return ContextCompat.getColor(activity, res);
    }

    private static int cellColor(CalenderPhysiologyActivity activity, Date day) {
        GridView grid = activity.findViewById(R.id.gv_calendar);
        int index = 0;
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        // Null entries in the day list are skipped; the last match is kept, and a date missing
        // from the list leaves index 0, whose text check then fails.
        for (int i = 0; i < activity.getDays().size(); i++) {
            Date d = activity.getDays().get(i);
            if (d != null && sameDay(d, day)) index = i;
        }
        // The cell is built fresh by the adapter, so its text and background are exactly what the
        // adapter sets for that position.
        View cell = grid.getAdapter().getView(index, null, grid);
        // The day-of-month text proves the right cell was built before its colour is read.
        assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), ((TextView) cell).getText().toString());
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    private static boolean sameDay(Date a, Date b) {
        Calendar x = Calendar.getInstance();
        x.setTime(a);
        Calendar y = Calendar.getInstance();
        y.setTime(b);
        // Year and day of year are compared, so two instants on the same local day match whatever
        // their times.
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }
}
