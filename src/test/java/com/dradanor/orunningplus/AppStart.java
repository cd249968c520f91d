package com.dradanor.orunningplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.ble.BleConst;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.function.welcome.connect.ConnectDeviceFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.DialStoreServer;
import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * Starts the app under Robolectric as Android would: the manifest's launcher activity, then each
 * screen it opens, doing on each what a first-time user does (wait on the splash, agree, OK, Next
 * through the guide, connect the simulated watch nearby on the guide's device page, look at each
 * page of the main screen). Prints every screen's class and visible texts and saves a screenshot
 * of each under target/screens/. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Two watches nearby (simwatch.SimulatedWatch), of two families; the one picked holds a
        // day of records of each kind.
        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Radio.add("DEVICE_CRP", "CWatch", "C0:00:00:00:00:02", BleConst.CRP_SERVICE_UUID);
        Phone.fill(watch);
        // It takes watch faces, two built-in ones in its slots.
        watch.dialVersion = 1;
        watch.dialSupport = true;
        watch.presetDials.add(1L);
        watch.presetDials.add(2L);
        watch.currentDial = 1;
        // The face store the watch-face tab asks (remote-config "otav2_url"), with those two faces.
        DialStoreServer store = new DialStoreServer().start();
        String adapter = String.valueOf(watch.platformCode);
        store.addFixedFace("0", adapter, 1, "Classic", preview(0xFF43A047));
        store.addFixedFace("0", adapter, 2, "Sport", preview(0xFFF5A623));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("otav2_url", store.url()));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int step = 1; intent != null && step <= 10; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            if (activity instanceof MainActivity) {
                showMainPages((MainActivity) activity, dir, step);
                break;
            }
            String before = describe(activity);
            print(step, activity, before, new File(dir, step + "-" + cls.getSimpleName() + ".png"));
            // Pages of a guide: press Next while it changes the page.
            while (advance(activity)) {
                String now = describe(activity);
                if (now.equals(before)) {
                    break;
                }
                before = now;
                print(step, activity, now, new File(dir, step + "-" + cls.getSimpleName() + "-" + now.hashCode() + ".png"));
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (devicePage(activity) != null) {
                // The guide's device page: tap the watch list open, pick the watch, come back.
                devicePage(activity).requireView().findViewById(R.id.rl_conn).performClick();
                ConnectActivity list = (ConnectActivity) Robolectric.buildActivity(ConnectActivity.class,
                        shadowOf(app).getNextStartedActivity()).setup().get();
                Radio.advertise();
                Wait.until(() -> list.getDeviceList().size() == 2);
                print(step, list, describe(list), new File(dir, step + "-ConnectActivity.png"));
                Phone.tap(list, watch.name);
                // The sync that follows the connection brings the sport records last.
                Wait.until(() -> !RealmExtensionsKt.queryAll(new SportBean()).isEmpty());
                controller.pause().resume();
                shadowOf(Looper.getMainLooper()).idle();
                print(step, activity, describe(activity), new File(dir, step + "-connected.png"));
                activity.findViewById(R.id.iv_connect_success).performClick();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("END: no further screen is opened");
    }

    /** A face's preview: one plain colour, as a PNG. */
    private static byte[] preview(int color) {
        Bitmap face = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        face.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static Fragment devicePage(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return null;
        Fragment page = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_welcome_page);
        return page instanceof ConnectDeviceFragment ? page : null;
    }

    /** The main screen once the watch's day is synced, then each page of its bottom bar. */
    private static void showMainPages(MainActivity main, File dir, int step) throws Exception {
        try {
            Wait.until(() -> describe(main).contains("2000"), Duration.ofMillis(100), Duration.ofSeconds(30));
        } catch (AssertionError e) {
            System.out.println("(the synced steps did not show within 30 s)");
        }
        BottomNavigationView bar = main.findViewById(R.id.bnv_main);
        Menu menu = bar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            bar.setSelectedItemId(menu.getItem(i).getItemId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ViewPager pages = main.findViewById(R.id.nsv_main);
            List<String> texts = new ArrayList<>();
            collect(pages.getChildAt(0) == null ? pages : pageShown(pages), texts);
            print(step, main, "MainActivity, page \"" + menu.getItem(i).getTitle() + "\"\n  " + String.join("\n  ", texts),
                    new File(dir, step + "-MainActivity-" + i + ".png"));
        }
    }

    /** The view of the page the pager shows: the child that lies where the pager scrolled to. */
    private static View pageShown(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) return pages.getChildAt(i);
        }
        return pages;
    }

    /** Does what moves the screen on; true when something was pressed. */
    private static boolean advance(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CheckBox agree = activity.findViewById(R.id.cb_privacy_agree);
        if (agree != null) {
            agree.setChecked(true);
        }
        for (int id : new int[] {R.id.bt_agree, R.id.bt_ok, R.id.iv_next}) {
            View button = activity.findViewById(id);
            if (button != null && button.isShown()) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return id == R.id.iv_next;
            }
        }
        return false;
    }

    private static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        String page = "";
        if (activity instanceof FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                page += " / " + f.getClass().getSimpleName();
            }
        }
        return activity.getClass().getName() + page + "\n  " + String.join("\n  ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void print(int step, Activity activity, String description, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + step + ": " + description + "\n  screenshot: " + png.getPath());
    }
}
