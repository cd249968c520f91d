/*
 * Two Robolectric tests drive the sport details page from the sport tab. Records are written
 * through AlarmStore.saveSport as a watch sync would write them, and the first row of the list is
 * clicked. The started intent is then used to build SportDetailsActivity. The first test checks
 * the figures, the charts and the map track with its markers. It then shares to a local
 * StravaServer twice: once through the WebView login and redirect, and once while the page is
 * being closed, with reports collected from EventBus into the shared list. The second test checks
 * the split rows built from step records and the top speed in kilometres and in miles.
 */
package com.dradanor.orunningplus.function.details.sportDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.device.sync.AlarmStore;
import app.event.MessageEvent;
import app.dial.design.DialFaces;
import app.util.DateUtils;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.bean.GpsBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.bean.SportStepBean;
import com.dradanor.orunningplus.function.main.sport.SportFragment;
import com.dradanor.orunningplus.function.web.WebAppLinksTest;
import com.dradanor.orunningplus.function.web.WebViewActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StravaServer;
import simwatch.Wait;

/**
 * A row of the sport tab opens the record's details: figures, the track with km markers, heart-rate
 * and pace charts; its first share to Strava logs in, uploads the run and says it is shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SportDetailsTest {

    /**
     * The same address is used for the bound DeviceInfo and for the saved sport, so the record
     * belongs to a bound watch.
     */
    private static final String WATCH = "C0:00:00:00:00:02";

    /** The store outlives a test: each starts with no sport records, points or step records. */
    @Before
    public void emptyTheStore() {
        // The Realm data persists between tests, so each type the tests read is cleared before
        // every test.
        RealmExtensionsKt.deleteAll(new SportBean());
        RealmExtensionsKt.deleteAll(new GpsBean());
        RealmExtensionsKt.deleteAll(new SportStepBean());
    }

    @Test
    public void aRowOpensItsRecordWithTrackAndCharts() throws Exception {
        // A local server with a client id and secret; its settings become remote-config defaults,
        // which is how the app's Strava calls reach it and get counted in uploads().
        StravaServer strava = new StravaServer("4242", "s3cret");
        strava.start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(strava.settings());
        RealmExtensionsKt.deleteAll(new SportBean());
        DeviceInfo device = new DeviceInfo();
        device.setBleAddress(WATCH);
        device.setBind(true);
        RealmExtensionsKt.save(device);
        // Heart-rate support is switched on, because the heart section and its chart are asserted
        // visible below.
        PreferenceStore.INSTANCE.putBoolean("device_support_hr", true);
        // As a sync saves it: a 25-minute run of 2.5 km, five heart-rate samples and 25 track
        // points 0.001 degrees of latitude (about 111 m) apart.
        List<Object> track = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            Map<String, Object> point = new HashMap<>();
            // Point i sits 0.001·i degrees north of 48°N, so 25 points span 24 gaps of about 111
            // m, roughly 2.67 km.
            point.put("lat", 48.0 + i * 0.001);
            point.put("lon", 11.0);
            track.add(point);
        }
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. The run is dated the first of the current
        // month at 08:00:00. 1500 s is the 00:25:00 asserted, 2.5f is the "2.50" and 3000 the
        // figure in tv_sport_details_distance. The five colon-separated heart values become the
        // five heart-chart entries.
        AlarmStore.INSTANCE.saveSport(WATCH, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1, 8, 0, 0, 2,
                1500, 3000, 2.5f, 200f, 150, 100, 130, null, null, null, 300, 280, 360,
                "120:130:140:150:125", null, null, track, 0);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SportFragment page = new SportFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Work posted to the main looper runs here, so the list has bound rows; otherwise
        // findViewHolderForAdapterPosition(0) may return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.requireView().findViewById(R.id.rv_sport);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The fragment starts the page through its host activity, so the intent is read from the
        // host's shadow.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SportDetailsActivity.class.getName(), intent.getComponent().getClassName());

        SportDetailsActivity details = Robolectric.buildActivity(SportDetailsActivity.class, intent).setup().get();
        // Lets the page's posted loading finish before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.50", text(details, R.id.tv_distance));
        assertEquals("00:25:00", text(details, R.id.tv_sport_details_time));
        assertEquals("3000", text(details, R.id.tv_sport_details_distance));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_heart).getVisibility());
        assertEquals(5, ((LineChart) details.findViewById(R.id.bc_heart_chart)).getData().getEntryCount());
        // One pace entry per track point: 25.
        assertEquals(25, ((LineChart) details.findViewById(R.id.bc_pace_chart)).getData().getEntryCount());

        // The track as one line, a start and an end marker and one per whole kilometre.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.fl_map_detail)).getMapAsync(m -> map[0] = m);
        assertEquals(1, map[0].getPolylines().size());
        assertEquals(25, map[0].getPolylines().get(0).getPoints().size());
        // Four markers: start, end, and one for each of the two whole kilometres inside the
        // roughly 2.67 km track.
        assertEquals(4, map[0].getMarkers().size());
        // The start flag stands at the track's first point, the end flag at its last.
        assertEquals(new LatLng(48.0, 11.0), marker(map[0], R.mipmap.map_start).getPosition());
        // The last point is index 24, at 48.024°N.
        assertEquals(new LatLng(48.0 + 24 * 0.001, 11.0), marker(map[0], R.mipmap.map_end).getPosition());
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_strava).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.iv_imageView).getVisibility());

        // Never logged in to Strava: its login page opens, the athlete's approval comes back as
        // the page's redirect, whose code buys the tokens, and the run goes up.
        details.findViewById(R.id.iv_strava).performClick();
        // No Strava token is stored yet, so the share opens the login page first.
        Intent login = shadowOf(details).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, login).setup().get();
        WebView loginPage = web.getMAgentWeb().getWebCreator().getWebView();
        // The app's redirect address is taken from the redirect_uri parameter of the URL the login
        // WebView loaded last.
        String redirect = Uri.parse(shadowOf(loginPage).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        // Following the redirect with a code from strava.authorize() stands in for the athlete's
        // approval; the code is then exchanged for tokens.
        assertTrue(WebAppLinksTest.follow(loginPage, redirect + "?state=&code=" + strava.authorize() + "&scope=activity:write"));
        String shared = details.getString(R.string.sport_strava_share_succeed);
        // Login, token exchange and upload finish asynchronously, so this polls until the web page
        // closes and a dialog with the success text is showing.
        Wait.until(() -> web.isFinishing() && ShadowDialog.getLatestDialog() != null
                && DialFaces.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shared) != null);
        // The token is stored with a "Bearer " prefix in front of the server's access token.
        assertTrue(PreferenceStore.INSTANCE.getString("STRAVA_TOKEN", "").startsWith("Bearer access"));
        // The first upload carried all 25 track points.
        assertEquals(25, strava.uploads().get(0).trackPoints);

        // Shared again, and the page left while the run goes up: its answer shows no dialog on
        // the closing page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The token from the first share; the second share is known to have reached the token step
        // once the stored value differs from it.
        String firstToken = PreferenceStore.INSTANCE.getString("STRAVA_TOKEN", "");
        // From here, MessageEvents posted by the share are recorded in reports.
        EventBus.getDefault().register(this);
        details.findViewById(R.id.iv_strava).performClick();
        Wait.until(() -> !PreferenceStore.INSTANCE.getString("STRAVA_TOKEN", "").equals(firstToken));
        // The page is closed while the second upload is still in progress.
        details.findViewById(R.id.iv_back).performClick();
        Wait.until(() -> reports.contains("STRAVA_SHARE_SUCCESS"));
        // Runs anything the success report posted to the main thread, so a dialog it might show
        // would exist before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered before the assertions, so a failure does not leave this instance
        // subscribed.
        EventBus.getDefault().unregister(this);
        assertEquals(2, strava.uploads().size());
        // The latest dialog is not showing, so the answer to the second share opened nothing on
        // the closing page.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        strava.stop();
    }

    /**
     * EventBus's default mode delivers on the posting thread, which may be a background thread
     * while Wait polls, so a thread-safe list is used.
     */
    private final List<Object> reports = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onReport(MessageEvent event) {
        // Only the message type is kept; the test looks for "STRAVA_SHARE_SUCCESS".
        reports.add(event.getMessageType());
    }

    @Test
    public void aRideSplitsItsStepRecordsByKilometreAndShowsItsTopSpeedInTheChosenUnit() throws Exception {
        DeviceInfo device = new DeviceInfo();
        device.setBleAddress(WATCH);
        device.setBind(true);
        RealmExtensionsKt.save(device);
        // As a sync saves it: an 8.5-minute ride of 1.8 km, fastest at 240 s/km, with 17 track
        // points about 111 m apart. Its step records, 600 m each in 180, 180 and 150 s, are
        // stored as they are, since no sync here writes a record's distance and time.
        List<Object> track = new ArrayList<>();
        for (int i = 0; i < 17; i++) {
            Map<String, Object> point = new HashMap<>();
            point.put("lat", 48.0 + i * 0.001);
            point.put("lon", 11.0);
            track.add(point);
        }
        Calendar now = Calendar.getInstance();
        AlarmStore.INSTANCE.saveSport(WATCH, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1, 8, 0, 0, 6,
                510, 0, 1.8f, 40f, 0, 0, 0, null, null, null, 240, 250, 283, null, null, null, track, 0);
        // The store was emptied before the test, so the first sport record is the ride just saved,
        // and its id links the step records below.
        long rideId = RealmExtensionsKt.queryFirst(new SportBean()).getId();
        int[] seconds = {180, 180, 150};
        for (int i = 0; i < seconds.length; i++) {
            SportStepBean record = new SportStepBean();
            record.setSportId(rideId);
            record.setIndex(i);
            // 600 m each, taking 180, 180 and 150 s.
            record.setDistance(600f);
            record.setConsumeTime(seconds[i]);
            RealmExtensionsKt.save(record);
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SportFragment page = new SportFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.requireView().findViewById(R.id.rv_sport);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        SportDetailsActivity details = Robolectric.buildActivity(SportDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first split closes at 1200 m after 360 s; the second holds only the last 150 s.
        LinearLayout splits = details.findViewById(R.id.ll_pace_line_view);
        // Walking the records: 600 m at 180 s, then 1200 m at 360 s, which passes 1000 m and
        // closes split one. The last record adds 600 m in 150 s, an unfinished second split: two
        // rows.
        assertEquals(2, splits.getChildCount());
        assertEquals(DateUtils.DateConverter.INSTANCE.formatShortDuration(360), splitTime(splits, 0));
        assertEquals(DateUtils.DateConverter.INSTANCE.formatShortDuration(150), splitTime(splits, 1));
        // 240 s/km is 15 km/h, or 9.32 mph once miles are chosen.
        String fastest = details.getString(R.string.sport_chart_pace_fast);
        // 3600 / 240 s per km = 15.00 km/h.
        assertEquals(fastest + " 15.00", text(details, R.id.ttv_fast_pace));
        // Unit 1 selects miles; a new page is built from the same intent so that its setup reads
        // the new unit.
        PreferenceStore.INSTANCE.putInt("CURR_UNIT", 1);
        SportDetailsActivity inMiles = Robolectric.buildActivity(SportDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 15 km/h ÷ 1.609344 ≈ 9.32 mph, shown with two integer digits as "09.32".
        assertEquals(fastest + " 09.32", text(inMiles, R.id.ttv_fast_pace));
    }

    private static String splitTime(LinearLayout splits, int index) {
        // Each split row shows its time in tv_pace_1.
        return ((TextView) splits.getChildAt(index).findViewById(R.id.tv_pace_1)).getText().toString();
    }

    private static Marker marker(GoogleMap map, int icon) {
        // Finds the marker whose icon has the given resource id; orElseThrow throws
        // NoSuchElementException when none matches.
        return map.getMarkers().stream().filter(m -> m.getIcon() != null && m.getIcon().getResourceId() == icon)
                .findFirst().orElseThrow();
    }

    private static String text(SportDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
