/*
 * Walks the Google Fit switch from the settings list through GoogleFitActivity's connect button
 * and Google's consent screen, then feeds in a history sync and reads what reached Fit. The switch
 * alone only starts GoogleFitActivity and leaves the GOOGLE_FIT_IS_OPEN preference false. A
 * granted sign-in plus an OK result for the consent intent turns the preference true and the
 * button to disconnect. A HistoryStepSubscriber given one hour of figures must then leave exactly
 * three data sets in HistoryClient. tearDown signs out so the granted scopes do not carry into a
 * later test.
 */
package com.dradanor.orunningplus.function.googleFit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.device.sync.HistoryStepSubscriber;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.main.settings.SettingsFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The settings page's Google Fit switch: without access it opens the Fit page, whose button asks
 * Google for write access; once given, the switch is on and the day's steps, calories and
 * distance go to Fit.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitSwitchTest {

    @After
    public void tearDown() {
        GoogleSignIn.signOut();
    }

    @Test
    public void theSwitchAuthorisesAndTheDaysFiguresAreWritten() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment page = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Idling the main looper runs the work the fragment posted after commitNow, before the
        // list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = page.requireView().findViewById(R.id.rv_settings);
        // Rows exist only after measure and layout; the 5000 height cap leaves room for all of the
        // settings rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 5000);
        // Stays null if no row is titled Google Fit, and the toggle below then throws.
        SwitchButton fitSwitch = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each row must hold tv_item_title; if several match, the switch of the last one is
            // kept.
            if ("Google Fit".contentEquals(((TextView) row.findViewById(R.id.tv_item_title)).getText())) {
                fitSwitch = row.findViewById(R.id.sb_item);
            }
        }
        // With no Fit access yet, the toggle is expected to open GoogleFitActivity and leave the
        // preference false.
        fitSwitch.toggle(false);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoogleFitActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PreferenceStore.Companion.getBoolean("GOOGLE_FIT_IS_OPEN", false));

        // Built from the captured intent, so the page gets whatever the settings page put in it.
        GoogleFitActivity fit = Robolectric.buildActivity(GoogleFitActivity.class, next).setup().get();
        TextView action = fit.findViewById(R.id.tv_google_fit_action);
        assertEquals(fit.getString(R.string.google_fit_connect), action.getText().toString());
        action.performClick();
        // The connect tap starts an activity for a result; its intent is kept so the result can be
        // returned against it.
        Intent consent = shadowOf(fit).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms", consent.getPackage());

        // The user picks an account on Google's page and grants the app write access to Fit.
        GoogleSignIn.signIn("runner@example.com",
                new Scope("https://www.googleapis.com/auth/fitness.activity.write"),
                new Scope("https://www.googleapis.com/auth/fitness.body.write"),
                new Scope("https://www.googleapis.com/auth/fitness.location.write"));
        // The OK result is delivered only after the sign-in above, so the page finds the three
        // write scopes when it handles the result.
        shadowOf(fit).receiveResult(consent, Activity.RESULT_OK, null);
        assertTrue(PreferenceStore.Companion.getBoolean("GOOGLE_FIT_IS_OPEN", false));
        assertEquals(fit.getString(R.string.google_fit_disconnect), action.getText().toString());

        // A sync stores an hour of steps: its steps, calories and distance (in metres) go to Fit.
        HashMap<String, Object> hour = new HashMap<>();
        // One hourly entry keyed date, step, distance and calorie, dated now so that it falls in
        // the current day.
        hour.put("date", new Date());
        hour.put("step", 5200);
        hour.put("distance", 3.4f);
        hour.put("calorie", 210.5f);
        // onNext takes a list of such maps; idling the main looper afterwards lets the writes to
        // Fit finish before they are read.
        new HistoryStepSubscriber().onNext(List.of(hour));
        shadowOf(Looper.getMainLooper()).idle();
        // Three sets are expected in a fixed order: steps first, then calories, then distance.
        List<DataSet> written = HistoryClient.stored();
        assertEquals(3, written.size());
        assertEquals(DataType.TYPE_STEP_COUNT_DELTA, written.get(0).getDataSource().getDataType());
        assertEquals(5200, written.get(0).getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt());
        assertEquals(DataType.TYPE_CALORIES_EXPENDED, written.get(1).getDataSource().getDataType());
        assertEquals(210.5f, written.get(1).getDataPoints().get(0).getValue(Field.FIELD_CALORIES).asFloat(), 0.01f);
        assertEquals(DataType.TYPE_DISTANCE_DELTA, written.get(2).getDataSource().getDataType());
        // The entry's distance of 3.4 must be written as 3.4 × 1000 = 3400, within 0.01.
        assertEquals(3400f, written.get(2).getDataPoints().get(0).getValue(Field.FIELD_DISTANCE).asFloat(), 0.01f);
    }
}
