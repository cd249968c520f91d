/*
 * Drives each kind of first page of the main screen and checks that it shows the day written by
 * SyncedDay.store(). Each test first puts a page kind into the "TODAY_TYPE" preference, then shows
 * the matching fragment through PageHost.show. It then reads values back by view id, either as
 * card values or as the centre text of a progress ring. Some tests go further and click through
 * the page's date strip, calendar picker or card manager, and check what the page shows
 * afterwards.
 */
package com.dradanor.orunningplus.function.main.today;

import static com.dradanor.orunningplus.function.main.today.PageHost.cardValue;
import static com.dradanor.orunningplus.function.main.today.PageHost.show;
import static com.dradanor.orunningplus.function.main.today.PageHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.util.DateUtils;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.calender.CalenderActivity;
import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment;
import com.dradanor.orunningplus.function.main.icTodaySpecific.ManagerSpecificActivity;
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment;
import com.dradanor.orunningplus.function.main.todaySpecific.TodaySpecificFragment;
import com.dradanor.orunningplus.view.Progress.ProgressCircle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Each first page of the main screen shows what the watch's sync stored for the day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TodayPagesTest {

    /**
     * Runs before every test so each page reads the same stored day: today at 6543 steps,
     * yesterday at 1234 steps with no heart rate.
     */
    @Before
    public void setUp() {
        SyncedDay.store();
    }

    /**
     * Reads the centre text of the ring with this id; an id whose view is not a ProgressCircle
     * fails with a ClassCastException.
     */
    private static String ring(TodayCircleFragment page, int id) {
        return ((ProgressCircle) page.requireView().findViewById(id)).getCenterText();
    }

    @Test
    public void cardListShowsTheDay() {
        // The page kind goes into the preference before the fragment is shown; each test pairs a
        // value with its fragment, 0 for the card list.
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 0);
        // Collects every text under the page's view, so the checks below test membership only and
        // ignore order and extra texts.
        List<String> shown = texts(show(new TodayFragment()).requireView());
        // The list writes calories with one decimal ("321.0") and sleep as hours and minutes,
        // while the rings below write "321.00" and "7" for the same stored values.
        for (String text : new String[] {"6543", "4.20", "321.0", "7h 0min", "Deep 2h 0min · Light 5h 0min", "95",
                "72 ~ 95", "36.6", "97", "118/76", "4.00", "00:30:00"}) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    @Test
    public void ringsShowTheDay() {
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 1);
        TodayCircleFragment page = show(new TodayCircleFragment());
        assertEquals("6543", ring(page, R.id.pc_step));
        assertEquals("4.20", ring(page, R.id.pc_distance));
        assertEquals("321.00", ring(page, R.id.pc_calories));
        // The sleep ring shows whole hours only, 7 for the 7h 0min the cards show.
        assertEquals("7", ring(page, R.id.pc_sleep));
        assertEquals("95", ring(page, R.id.pc_heart));
        assertEquals("97", cardValue(page, R.id.card_bo));
        assertEquals("4.00", cardValue(page, R.id.card_sport));
        // Besides the texts, the page keeps the shown workout as a bean whose model the stored day
        // sets to 2.
        assertEquals(2, page.getSportBean().getModel());
    }

    @Test
    public void specificPageShowsTheDayAndStepsThroughDays() {
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 3);
        TodaySpecificFragment page = show(new TodaySpecificFragment());
        assertEquals("6543", cardValue(page, R.id.card_steps));
        assertEquals("7h 0min", cardValue(page, R.id.card_sleep));
        assertEquals("95", cardValue(page, R.id.card_heart));
        assertEquals("118/76", cardValue(page, R.id.card_bp));

        // The previous and next arrows are children of the date strip, so they are looked up
        // inside it rather than on the page.
        View strip = page.requireView().findViewById(R.id.dsv_specific);
        strip.findViewById(R.id.img_date_previous).performClick();
        // One day back is yesterday: 1234 steps, and "--" where no heart rate is stored.
        assertEquals("1234", cardValue(page, R.id.card_steps));
        assertEquals("--", cardValue(page, R.id.card_heart));
        strip.findViewById(R.id.img_date_next).performClick();
        assertEquals("6543", cardValue(page, R.id.card_steps));
        // A second step forward from today leaves the page on today, so the strip does not move
        // past the current day.
        strip.findViewById(R.id.img_date_next).performClick();
        // Dates are compared as formatted strings so the time of day plays no part.
        assertEquals(DateUtils.instance.format(new Date()), DateUtils.instance.format(page.getDate()));
    }

    @Test
    public void calendarPickShowsThePickedDay() {
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 3);
        TodaySpecificFragment page = show(new TodaySpecificFragment());
        // The calendar icon starts CalenderActivity for a result and passes the shown day,
        // formatted, as "SELECT_DATE".
        page.requireView().findViewById(R.id.iv_candler).performClick();
        ShadowActivity host = shadowOf(page.requireActivity());
        Intent asked = host.getNextStartedActivityForResult().intent;
        assertEquals(CalenderActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(DateUtils.instance.format(new Date()), asked.getStringExtra("SELECT_DATE"));

        // The picker is built from the very intent the page sent, so it opens on the day the page
        // passed.
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, asked).setup().get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Picking yesterday, with Calendar's 0-based month as the view callback gives it, finishes
        // the picker with RESULT_OK at once.
        calendar.onSelectedDayChange((CalendarView) calendar.findViewById(R.id.cv_calender),
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        assertTrue(calendar.isFinishing());
        ShadowActivity picker = shadowOf(calendar);
        assertEquals(Activity.RESULT_OK, picker.getResultCode());

        // Hands the picker's result back to the hosting activity, then idles the main looper so
        // the page's posted reload runs before the cards are read.
        host.receiveResult(asked, Activity.RESULT_OK, picker.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1234", cardValue(page, R.id.card_steps));
        assertEquals(DateUtils.instance.format(yesterday.getTime()), DateUtils.instance.format(page.getDate()));
    }

    @Test
    public void icPageShowsTheDayItsSportsAndTheChosenCards() {
        // Kind 4 selects the page whose cards the manager screen can hide.
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 4);
        IcTodaySpecificFragment page = show(new IcTodaySpecificFragment());
        assertEquals("6543", cardValue(page, R.id.card_steps));
        assertEquals("97", cardValue(page, R.id.card_bo));
        List<String> sport = texts(page.requireView().findViewById(R.id.rv_ic_sport));
        // The workout row shows 4.00 km, 00:30:00 and a pace of 07'30": 30 minutes over 4.00 km is
        // 7.5 minutes per km.
        assertTrue(sport.toString(), sport.contains("4.00") && sport.contains("00:30:00") && sport.contains("07'30\""));

        // The manager icon starts ManagerSpecificActivity with a plain start, not for a result.
        page.requireView().findViewById(R.id.iv_ic_manager).performClick();
        Intent manager = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(ManagerSpecificActivity.class.getName(), manager.getComponent().getClassName());
        ManagerSpecificActivity cards = Robolectric.buildActivity(ManagerSpecificActivity.class, manager).setup().get();
        LinearLayout boxes = cards.findViewById(R.id.ll_manager_cards);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            // Each box carries an Integer tag naming its card; clicking the one tagged 1 unticks
            // the card that the test then expects hidden, the heart card, and a box without a tag
            // would throw on unboxing.
            if ((int) box.getTag() == 1) box.performClick();
        }
        // onResume is called directly so the page rereads the card choice the manager just saved.
        page.onResume();
        assertEquals(View.GONE, page.requireView().findViewById(R.id.card_heart).getVisibility());
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.card_steps).getVisibility());
    }
}
