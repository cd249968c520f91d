/*
 * Drives the first-run screens in Robolectric by building each activity, acting on its views and
 * reading the intent it starts, then drives the goal guide by reading which fragment sits in its
 * page container. Each screen is opened by the test itself from the class the previous one
 * started, so each one's behaviour is checked on its own. The helpers share the application's
 * queue of started intents, and each read takes the oldest intent off it, so every check expects
 * exactly the next start in the order the screens make them.
 */
package com.dradanor.orunningplus.function.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.welcome.connect.ConnectDeviceFragment;
import com.dradanor.orunningplus.function.welcome.goal.GoalsCaloricesFragment;
import com.dradanor.orunningplus.function.welcome.goal.GoalsDistanceFragment;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.DistanceUnitSelectedListener;

/** The start: launcher, consent, permissions, then the welcome guide. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private static <T extends Activity> T open(Class<T> cls) {
        // setup() runs create, start and resume and makes the window visible, so views can be
        // found and clicked right away.
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static Intent nextStarted() {
        // Removes and returns the oldest intent the app started, or null when none is queued; two
        // calls in a row see two different starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fails with a message when nothing was started, then compares the started component's class
     * name with the expected class.
     */
    private static void assertNext(Class<?> expected) {
        Intent next = nextStarted();
        assertNotNull("no screen was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstLaunchGoesThroughConsentAndPermissionsToTheGuide() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // The splash moves on only after SHOW_MILLIS on the main looper's clock, so the test
        // advances that clock instead of waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.SHOW_MILLIS));
        assertTrue(welcome.isFinishing());
        assertNext(PrivacyPolicyActivity.class);

        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class);
        // Agree starts disabled and ticking the consent box enables it; performClick returning
        // true shows a click listener handled the tap.
        assertFalse(privacy.findViewById(R.id.bt_agree).isEnabled());
        ((CheckBox) privacy.findViewById(R.id.cb_privacy_agree)).setChecked(true);
        assertTrue(privacy.findViewById(R.id.bt_agree).performClick());
        // Agreeing stores the consent version under PP_VERSION, the same value the second test
        // seeds to get past consent.
        assertEquals(20220716f, PreferenceStore.INSTANCE.getFloat("PP_VERSION", 0f), 0f);
        assertNext(PermissionActivity.class);

        PermissionActivity permission = open(PermissionActivity.class);
        permission.findViewById(R.id.bt_ok).performClick();
        assertNext(InitUserInfoActivity.class);
    }

    @Test
    public void launchAfterConsentTapsStraightIntoTheGuide() {
        // With the consent version already stored, the splash tap leads to the guide instead of
        // the privacy screen.
        PreferenceStore.INSTANCE.putFloat("PP_VERSION", 20220716f);
        WelcomeActivity welcome = open(WelcomeActivity.class);
        welcome.findViewById(R.id.fl_welcome).performClick();
        assertNext(InitUserInfoActivity.class);
        // The timer of the skipped splash must not start a second screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.SHOW_MILLIS));
        // Null means the queue is empty: the only start was the one the tap made, and it was
        // consumed above.
        assertNull(nextStarted());
    }

    @Test
    public void disagreeingClosesTheApp() {
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class);
        privacy.findViewById(R.id.bt_disagree).performClick();
        assertTrue(privacy.isFinishing());
        // Disagreeing only finishes the screen and queues no other one.
        assertNull(nextStarted());
    }

    @Test
    public void guideSavesTheGoalsPageByPage() {
        InitUserInfoActivity guide = open(InitUserInfoActivity.class);
        Fragment page = guide.getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page);
        assertTrue(page instanceof GoalsDistanceFragment);
        // Next on the first page saves the distance wheel's untouched value, here 5.
        page.requireView().findViewById(R.id.iv_next).performClick();
        assertEquals(5f, app.device.sync.DeviceManager.getUserManager().getUserInfo().getDistanceGoal(), 0f);

        page = guide.getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page);
        assertTrue(page instanceof GoalsCaloricesFragment);
        // Previous goes back to the distance page; the two Next clicks below then pass both pages
        // again.
        page.requireView().findViewById(R.id.iv_previous).performClick();
        page = guide.getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page);
        assertTrue(page instanceof GoalsDistanceFragment);

        page.requireView().findViewById(R.id.iv_next).performClick();
        page = guide.getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page);
        page.requireView().findViewById(R.id.iv_next).performClick();
        // The calories goal left at its default wheel row 35 is saved as (35 + 1) × 100 = 3600,
        // and the guide moves on to the device page.
        assertEquals(3600f, app.device.sync.DeviceManager.getUserManager().getUserInfo().getCaloriesGoal(), 0f);
        assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page) instanceof ConnectDeviceFragment);
    }

    @Test
    public void distanceUnitPickRefillsTheDistancesAndIsStored() {
        InitUserInfoActivity guide = open(InitUserInfoActivity.class);
        GoalsDistanceFragment page = (GoalsDistanceFragment) guide.getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page);
        List<String> distances = new ArrayList<>();
        // With 1 as its first argument the listener acts as the unit picker: choosing row 1 stores
        // CURR_UNIT = 1, refills the given list with 59 distances whose first entry is the string
        // of 1 / 0.6213712, and hands the same 59 rows to the page's first wheel.
        new DistanceUnitSelectedListener(1, page, distances).onItemSelected(1);
        assertEquals(1, PreferenceStore.INSTANCE.getInt("CURR_UNIT", 0));
        assertEquals(59, distances.size());
        assertEquals(String.valueOf(1f / 0.6213712f), distances.get(0));
        assertEquals(59, ((WheelView) page.requireView().findViewById(R.id.wv_one)).getAdapter().getItemsCount());

        // With 0 as its first argument the listener picks a distance instead: row 2 becomes the
        // page's selectedDistance, parsed from the same list.
        new DistanceUnitSelectedListener(0, page, distances).onItemSelected(2);
        assertEquals(Float.parseFloat(distances.get(2)), page.selectedDistance, 0f);
    }

    @Test
    public void aTapOnTheCaloriesWheelPicksTheGoalThatIsSaved() {
        InitUserInfoActivity guide = open(InitUserInfoActivity.class);
        guide.showNext();
        // showNext swaps the page with a fragment transaction that runs on the main looper, so the
        // looper is idled before the new page is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = guide.getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page);
        WheelView wheel = page.requireView().findViewById(R.id.wv_one);
        assertEquals(35, wheel.getCurrentItem());

        // A tap near the bottom edge brings a lower row to the middle; the wheel settles there
        // on the next frame that computes its scroll.
        long now = SystemClock.uptimeMillis();
        // Two pixels above the wheel's bottom edge, centred horizontally.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() - 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling a second lets the wheel's scroll animation run out on the looper clock;
        // computeScroll then applies the final position so getCurrentItem reflects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wheel.computeScroll();
        assertTrue(wheel.getCurrentItem() > 35);

        page.requireView().findViewById(R.id.iv_next).performClick();
        // Goal = (row + 1) × 100, so the saved goal follows whichever row the tap reached; row 36
        // would give 3700.
        assertEquals((wheel.getCurrentItem() + 1) * 100f,
                app.device.sync.DeviceManager.getUserManager().getUserInfo().getCaloriesGoal(), 0f);
    }
}
