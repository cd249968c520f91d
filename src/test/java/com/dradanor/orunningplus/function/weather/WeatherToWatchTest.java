package com.dradanor.orunningplus.function.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.device.sync.DeviceManager;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.main.settings.SettingsFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.WeatherServer;
import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * The weather page opened from settings with a watch connected: the phone's location is picked,
 * its weather and city forecast are fetched, and today's weather and the next days reach the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherToWatchTest {

    private final WeatherServer server = new WeatherServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLocationsWeatherAndForecastReachTheWatch() throws Exception {
        WeatherServer.City paris = new WeatherServer.City(2988507, "Paris", "FR", "France", 48.85, 2.35)
                .now(14, 9, 17, 500, "Rain", "light rain");
        LocalDate today = LocalDate.now();
        for (int i = 0; i <= 7; i++) {
            paris.day(today.plusDays(i).toString(), i % 2 == 0 ? "Sunny" : "Cloudy", 5 + i, 15 + i);
        }
        server.city(paris).start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(server.settings());

        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_CRP", "CWatch", "C0:00:00:00:00:02", BleConst.CRP_SERVICE_UUID);
        Phone.connect(watch);
        Wait.until(() -> DeviceManager.getInstance().getDeviceInfo().getBattery() > 0);

        // The phone knows where it is.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment page = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = page.requireView().findViewById(R.id.rv_settings);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("Weather".contentEquals(((TextView) row.findViewById(R.id.tv_item_title)).getText())) row.performClick();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeatherSelectActivity.class.getName(), next.getComponent().getClassName());
        WeatherSelectActivity weather = Robolectric.buildActivity(WeatherSelectActivity.class, next).setup().get();

        weather.findViewById(R.id.rl_weather_location).performClick();
        Wait.until(() -> watch.received.containsKey("weather") && watch.received.containsKey("weatherForecast"));
        Map<String, Object> now = (Map<String, Object>) watch.received.get("weather");
        assertEquals("Paris", now.get("city"));
        assertEquals(14, ((Number) now.get("temperature")).intValue());
        List<Map<String, Object>> days = (List<Map<String, Object>>) watch.received.get("weatherForecast");
        assertTrue(days.size() >= 2);
        assertEquals(server.requests().toString(), true,
                server.requests().stream().anyMatch(r -> r.startsWith("/data/2.5/weather?lat=48.8566")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/en/json/2988507_en.json")));

        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        paris.day(today.plusDays(8).toString(), null, 6, 16);
        weather.findViewById(R.id.rl_weather_location).performClick();
        Wait.until(() -> server.requests().stream().filter(r -> r.startsWith("/en/json/")).count() == 2);
        paris.days.remove(8);
        watch.received.clear();
        weather.findViewById(R.id.rl_weather_location).performClick();
        Wait.until(() -> watch.received.containsKey("weatherForecast"));
        assertEquals(List.of(), crashes);
    }
}
