/*
 * Drives a first run from the guide's device page to the main screen under Robolectric, then
 * checks that a fresh welcome launch goes straight to the main screen. Started intents are read
 * one at a time from the application shadow's queue through nextStarted. The queue is drained
 * after the main screen is built, so the intent read after the welcome tap is that tap's own. The
 * IS_FIRST preference, false once the main screen is up, is the state that links both halves.
 */
package com.dradanor.orunningplus.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.welcome.InitUserInfoActivity;
import com.dradanor.orunningplus.function.welcome.WelcomeActivity;
import com.dradanor.orunningplus.function.welcome.connect.ConnectDeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide's device page leads to the main screen; once there, a launch goes straight to it. */
@RunWith(RobolectricTestRunner.class)
public class GuideToMainTest {

    /**
     * Removes and returns the next activity start Robolectric recorded, or null once none is left,
     * so repeated calls walk the queue.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void skipOnTheDevicePageOpensTheMainScreenAndLaterLaunchesGoThere() {
        // MainPromptsTest writes this same PP_VERSION value when its policy dialog is accepted;
        // here it is stored before the guide is built.
        PreferenceStore.INSTANCE.putFloat("PP_VERSION", 20220716f);
        InitUserInfoActivity guide = Robolectric.buildActivity(InitUserInfoActivity.class).setup().get();
        // Two steps forward reach the device page, and idling the looper lets the fragment
        // transaction commit before the container is looked up.
        guide.showNext();
        guide.showNext();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = guide.getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page);
        assertTrue(page instanceof ConnectDeviceFragment);

        page.requireView().findViewById(R.id.btn_skin_conn).performClick();
        Intent main = nextStarted();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With CLEAR_TASK, starting the main screen also clears the task the guide runs in.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNotNull(activity.findViewById(R.id.bnv_main));
        // The default of true means this passes only if IS_FIRST was actually stored as false.
        assertFalse(PreferenceStore.INSTANCE.getBoolean("IS_FIRST", true));
        activity.finish();
        // Drains every start the main screen queued, such as its prompts.
        while (nextStarted() != null) {
            // the main screen's own prompts
        }

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome root tapped on a later launch must lead to MainActivity.
        welcome.findViewById(R.id.fl_welcome).performClick();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
