/*
 * Follows the update check from About into DiagnosticsActivity. With no update offered, the state
 * reads up to date and the app image has no animation. After an immediate update to version 2 is
 * offered on the screen's static update manager, a newly built screen reports it, animates the
 * image, and a tap on the image opens the store's details page for this package.
 */
package com.dradanor.orunningplus.function.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.about.AboutActivity;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check from About: no update unless the store has one; then the app's image opens its store page. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static String state(DiagnosticsActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_diagnostics_state)).getText().toString();
    }

    @Test
    public void noUpdateUnlessTheStoreHasOneAndThenItsPageOpens() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_about_update).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiagnosticsActivity.class.getName(), next.getComponent().getClassName());

        DiagnosticsActivity screen = Robolectric.buildActivity(DiagnosticsActivity.class, next).setup().get();
        // The update check answers asynchronously; idling the main looper lets its result reach
        // the state text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.diagnostics_up_to_date), state(screen));
        assertNull(screen.findViewById(R.id.iv_app).getAnimation());

        // The manager is static on DiagnosticsActivity, so the offered update is still there for
        // the screen built next.
        DiagnosticsActivity.getUpdateManager().setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        // The check runs during setup, so a new screen is built from the same intent to see the
        // offer.
        screen = Robolectric.buildActivity(DiagnosticsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.diagnostics_update_available), state(screen));
        assertNotNull(screen.findViewById(R.id.iv_app).getAnimation());
        screen.findViewById(R.id.iv_app).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A market: URI names the package's store page.
        assertEquals("market://details?id=" + screen.getPackageName(), store.getDataString());
    }
}
