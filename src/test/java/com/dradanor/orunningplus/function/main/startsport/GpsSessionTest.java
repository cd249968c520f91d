/*
 * Runs GpsSportActivity for sport type 2 under controlled time and fed positions. RxJava's
 * computation scheduler is replaced by a TestScheduler that moves only when the test advances it,
 * and the main-thread scheduler by trampoline, so scheduled work runs inline on the calling
 * thread. Positions go in through the shadow LocationManager. The helpers must run in order:
 * countDown starts the sport, runFor advances time and then delivers a position, and holdEndButton
 * ends it. The first test checks figures, pause, the saved record and track, and a history tab
 * that refreshes on resume. The second checks that a 20-second sport is refused with a dialog and
 * nothing saved.
 */
package com.dradanor.orunningplus.function.main.startsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.GpsBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.main.sport.SportFragment;
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity;
import com.dradanor.orunningplus.view.CommonDialog;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * A GPS run fed positions by the location provider: countdown, live figures, pause, finish and
 * save; back on the main screen the history tab shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsSessionTest {

    /**
     * Each Rx timer in the activity advances only through advanceTimeBy, so the sport time in
     * seconds follows exactly from the calls made.
     */
    private final TestScheduler clock = new TestScheduler();
    private GpsSportActivity activity;
    private LocationManager locations;
    /**
     * Wall-clock time stamped on each position, moved forward by the same seconds as clock, so the
     * positions' times agree with the sport time.
     */
    private long fixTime = 1_700_000_000_000L;

    @Before
    public void setUp() {
        // Installed before the activity is built, so the timers it creates during setup already
        // use them. tearDown resets them so that later tests get the real schedulers.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The permission is granted and the GPS provider enabled before setup() runs the
        // activity's create, start and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent run = new Intent(RuntimeEnvironment.getApplication(), GpsSportActivity.class).putExtra("model", 2);
        activity = Robolectric.buildActivity(GpsSportActivity.class, run).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Text-to-speech is ready: 3, 2, 1, GO, then the sport runs. */
    private void countDown() {
        // Calls the listener the activity registered with its TextToSpeech as though the engine
        // had started. The three seconds that follow cover 3, 2, 1 before GO.
        shadowOf(activity.getTts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One position 0.001 degrees of latitude (111 m) north of the last, at 3 m/s, after [seconds]. */
    private void runFor(int seconds, double latitude) {
        // Time moves first and the position arrives at the end of the span. Idling the looper for
        // the same span runs what it posted. Four calls from 47.000 to 47.003 give 120 s, with
        // three gaps of 0.001 degrees of about 111 m each, about 0.333 km in all.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        fixTime += seconds * 1000L;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(8.5);
        fix.setSpeed(3f);
        fix.setAccuracy(5f);
        fix.setTime(fixTime);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Only ACTION_DOWN is dispatched, with no ACTION_UP, and the two seconds of looper time idled
     * after it are what the test relies on to end the sport.
     */
    private void holdEndButton() {
        View end = activity.findViewById(R.id.lcp_end);
        end.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRunFedPositionsIsTimedMeasuredPausedAndSavedWithItsTrack() {
        // The main screen's history tab, left for the run.
        ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class).setup();
        SportFragment history = new SportFragment();
        main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        // The history tab is paused before the run, so the resume at the end shows whether it
        // reloads the store.
        main.pause();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_count_down).getVisibility());
        countDown();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_sport_detail).getVisibility());
        assertEquals("GO", text(R.id.ttv_count_down));

        // The first position is the start point, so four positions make three 111 m segments,
        // while time runs from GO: 4 × 30 s = 120 s.
        for (int i = 0; i <= 3; i++) {
            runFor(30, 47.0 + i * 0.001);
        }
        assertEquals(120, activity.getSportTime());
        assertEquals(0.333f, activity.getDistance(), 0.001f);
        assertEquals("0.33", text(R.id.ttv_center_value));
        assertEquals("00:02:00", text(R.id.ttv_time));
        // Pace follows the positions' 3 m/s rather than distance over time: 1000 / 3 ≈ 333 s per
        // km, shown as 05'33".
        assertEquals("05'33\"", text(R.id.ttv_pace));
        assertEquals(4, activity.getRoutePoints().size());

        activity.findViewById(R.id.tv_pause).performClick();
        // While paused, 60 s of clock leave the sport time at 120.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        assertEquals(120, activity.getSportTime());
        activity.findViewById(R.id.tv_resume).performClick();
        // After resuming, one more 30 s and 111 m give 150 s and 0.444 km, with a fifth track
        // point at 47.004.
        runFor(30, 47.004);

        holdEndButton();
        assertTrue(activity.isFinishing());
        List<SportBean> sports = RealmExtensionsKt.queryAll(new SportBean());
        assertEquals(1, sports.size());
        SportBean run = sports.get(0);
        assertEquals(2, run.getModel());
        // A GPS sport of the phone has no watch address, which is how the sport tab's type filter
        // finds the phone's walk.
        assertEquals("", run.getMacAddress());
        assertEquals(150, run.getSportTime());
        assertEquals(0.444f, run.getDistance(), 0.001f);
        List<GpsBean> track = RealmExtensionsKt.queryAll(new GpsBean());
        assertEquals(5, track.size());
        // Track points are tied to the saved run by its id, and each stores the 333 s pace of its
        // position.
        assertEquals(run.getId(), track.get(0).getSportId());
        assertEquals(47.004, track.get(4).getLat(), 1e-9);
        assertEquals(333f, track.get(0).getPace(), 1f);

        // Back on the main screen, the history tab counts the run.
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) history.requireView().findViewById(R.id.tv_sport_count)).getText().toString());
    }

    @Test
    public void aSportTooShortIsRefused() {
        // Two positions 10 s apart and 0.0001 degrees (about 11 m) apart give 20 s of sport and
        // almost no distance.
        countDown();
        runFor(10, 47.0);
        runFor(10, 47.0001);

        holdEndButton();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog instanceof CommonDialog);
        assertTrue(RealmExtensionsKt.queryAll(new SportBean()).isEmpty());
        assertFalse(activity.isFinishing());
    }
}
