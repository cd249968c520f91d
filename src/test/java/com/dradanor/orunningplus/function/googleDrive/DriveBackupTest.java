/*
 * Drives the Drive backup screen end to end against a local DriveServer: the test points remote
 * config at the server, signs in, seeds one SportBean and reaches GoogleDirveActivity by tapping
 * the settings row. Each syncNow call taps the sync view and confirms its dialog. The first sync
 * is expected to create the Drive file, and the second, after the store is emptied, to bring the
 * record back and change the file. Turning the sync switch on and creating BleService is then
 * expected to grow that same file with a second record. The server and the sign-in last for the
 * whole run and are reset in tearDown.
 */
package com.dradanor.orunningplus.function.googleDrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.main.settings.SettingsFragment;
import com.dradanor.orunningplus.service.BleService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveScopes;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.suke.widget.SwitchButton;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import server.DriveServer;
import simwatch.Wait;

/**
 * Drive backup from the settings page with a signed-in account: a backup written to Drive, the
 * records restored from it into an emptied store, then the periodic backup the service schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {

    /**
     * One server per test instance; it is started inside the test and stopped in tearDown, and
     * url() is read only after start().
     */
    private final DriveServer server = new DriveServer();

    @After
    public void tearDown() {
        // Stopping the server and signing out keep a later test from finding this test's server or
        // account.
        server.stop();
        GoogleSignIn.signOut();
    }

    /**
     * Searches depth-first from view, parents before children, for the first TextView whose text
     * equals text; contentEquals compares any CharSequence, so styled text still matches. Returns
     * null when nothing matches, and callers dereference the result without a check.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Adds SettingsFragment to a bare host activity and taps the Google Drive backup row. It
     * checks that the started intent targets GoogleDirveActivity, then builds that activity from
     * the same intent so any extras reach it.
     */
    private static GoogleDirveActivity openFromSettings() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment page = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // commitNow attaches the fragment, and idling the main looper runs the work its views
        // posted before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = page.requireView().findViewById(R.id.rv_settings);
        // A RecyclerView creates no child rows until it is measured and laid out; an exact 1080
        // width and a height of up to 5000 give room for every settings row to be bound at once.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Every row must hold tv_item_title, because its text is read without a null check;
            // every row with this title is clicked, since the loop does not stop at the first
            // match.
            if ("Google Drive backup".contentEquals(((TextView) row.findViewById(R.id.tv_item_title)).getText())) row.performClick();
        }
        // The click only records the intent it started, so it is read here and the activity is
        // built from it by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoogleDirveActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GoogleDirveActivity.class, next).setup().get();
    }

    /**
     * Taps the sync view, then the button in the newest dialog that shows the platform ok text;
     * with no dialog or no such button the call throws a NullPointerException.
     */
    private static void syncNow(GoogleDirveActivity drive) {
        drive.findViewById(R.id.tv_drive_sync).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), drive.getString(android.R.string.ok)).performClick();
    }

    /**
     * Builds an unsaved SportBean from the given id, date in epoch milliseconds and distance; the
     * address, model 2 and sport time 1800 are the same for every record.
     */
    private static SportBean sport(long id, long time, float distance) {
        SportBean sport = new SportBean();
        sport.setId(id);
        sport.setMacAddress("C0:00:00:00:00:01");
        sport.setDate(new Date(time));
        sport.setModel(2);
        sport.setDistance(distance);
        sport.setSportTime(1800);
        return sport;
    }

    @Test
    public void backsUpRestoresAndBacksUpOnSchedule() throws Exception {
        server.start();
        // Points the drive_root_url remote-config default at the local server; the later checks on
        // server.files() rely on the app using that value.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("drive_root_url", server.url()));
        // The account signs in with only the drive.file scope before the activity opens, so the
        // screen is expected to show the signed-in layout and this address.
        GoogleSignIn.signIn("runner@example.com", new Scope(DriveScopes.DRIVE_FILE));
        RealmExtensionsKt.save(sport(1L, 1_765_000_000_000L, 3.5f));

        GoogleDirveActivity drive = openFromSettings();
        assertEquals(View.VISIBLE, drive.findViewById(R.id.ll_drive_signed_in).getVisibility());
        assertEquals("runner@example.com", ((TextView) drive.findViewById(R.id.tv_drive_account)).getText().toString());

        // Back up: the backup file is made in Drive and holds the store, encrypted.
        syncNow(drive);
        // Both the file count and a non-empty body are checked, so the wait ends only once content
        // has arrived, not as soon as the file exists.
        Wait.until(() -> server.files().size() == 1 && server.files().get(0).content().length > 0);
        DriveServer.StoredFile backup = server.files().get(0);
        // Reading the bytes as text and finding no activity word is the test's only check that the
        // stored content is not plain.
        assertFalse(new String(backup.content()).contains("activity"));

        // Restore: the emptied store gets the record back from the backup.
        RealmExtensionsKt.deleteAll(new SportBean());
        syncNow(drive);
        // The same sync button that made the backup restores here because the store is now empty;
        // the distance and the epoch date are compared after the round trip.
        Wait.until(() -> RealmExtensionsKt.queryAll(new SportBean()).size() == 1);
        SportBean restored = RealmExtensionsKt.queryAll(new SportBean()).get(0);
        assertEquals(3.5f, restored.getDistance(), 0.001f);
        assertEquals(1_765_000_000_000L, restored.getDate().getTime());
        // After restoring, the sync is also expected to write Drive again, so the file's bytes
        // must come to differ from the first backup's.
        Wait.until(() -> !Arrays.equals(backup.content(), server.files().get(0).content()));

        // Periodic backup: with sync on, the service backs up again once the period (3 h) is up.
        SwitchButton syncSwitch = drive.findViewById(R.id.sb_drive_sync);
        // toggle flips the switch and the next line expects it on, so the switch starts off.
        syncSwitch.toggle(false);
        assertTrue(syncSwitch.isChecked());
        // Read before the second record is saved, so the next backup, which holds two records,
        // should be longer than this one.
        byte[] before = server.files().get(0).content();
        RealmExtensionsKt.save(sport(2L, 1_765_100_000_000L, 5f));
        // Only create runs on the service; the periodic backup that the wait below expects comes
        // from what it starts there.
        Robolectric.buildService(BleService.class).create();
        Wait.until(() -> server.files().get(0).content().length > before.length,
                Duration.ofMinutes(10), Duration.ofHours(100));
        // The periodic run replaces the one backup file instead of adding a second.
        assertEquals(1, server.files().size());
    }
}
