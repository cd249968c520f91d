package com.dradanor.orunningplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.conekt.nimble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric as Android would: the manifest's launcher activity, then each
 * screen it opens, doing on each what a first-time user does (wait on the splash, agree, OK, Next
 * through the guide). Prints every screen's class and visible texts and saves a screenshot of
 * each under target/screens/. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int step = 1; intent != null && step <= 10; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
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
        }
        System.out.println("END: no further screen is opened");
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
