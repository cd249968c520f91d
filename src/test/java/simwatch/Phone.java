package simwatch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.device.sync.BleDeviceManager;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.function.connect.ConnectActivity;

import org.robolectric.Robolectric;

import java.util.Calendar;

/** Test support: what the user does on the phone to reach a watch. */
public final class Phone {

    private Phone() {
    }

    /** Opens the watch list, waits until [count] watches are listed and returns the screen. */
    public static ConnectActivity openWatchList(int count) {
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        Radio.advertise();
        Wait.until(() -> activity.getDeviceList().size() == count);
        return activity;
    }

    /** Taps the listed watch named [name] and waits until it is connected and the list closed. */
    public static void tap(ConnectActivity activity, String name) {
        press(activity, name);
        Wait.until(() -> activity.isFinishing() && BleDeviceManager.getInstance().isManagerConnected());
    }

    /** Taps the listed watch named [name]. */
    public static void press(ConnectActivity activity, String name) {
        int position = -1;
        for (int i = 0; i < activity.getDeviceList().size(); i++) {
            BluetoothDeviceInfo info = activity.getDeviceList().get(i);
            if (name.equals(info.getDeviceName()) || name.equals(info.getScanResult().getBleDevice().getName())) position = i;
        }
        RecyclerView list = activity.findViewById(R.id.rv_devices);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(position).performClick();
    }

    /** Connects the only watch nearby through the watch list. */
    public static void connect(SimulatedWatch watch) {
        tap(openWatchList(1), watch.name);
    }

    /** Midnight today, in milliseconds. */
    public static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The records of one day a test watch holds: two hours of steps, a night's sleep, a heart rate, an oxygen, a blood pressure, a temperature and a run. */
    public static void fill(SimulatedWatch watch) {
        long midnight = today();
        long hour = 3600_000L;
        watch.steps.add(new SimulatedWatch.Steps(midnight + 8 * hour, 1200, 900, 40));
        watch.steps.add(new SimulatedWatch.Steps(midnight + 9 * hour, 800, 600, 30));
        watch.sleep.add(new SimulatedWatch.Sleep(midnight - 2 * hour, 120, 0));
        watch.sleep.add(new SimulatedWatch.Sleep(midnight, 300, 1));
        watch.heartRates.add(new SimulatedWatch.Reading(midnight + 8 * hour, 72, 0, 0f));
        watch.bloodOxygen.add(new SimulatedWatch.Reading(midnight + 8 * hour, 97, 0, 0f));
        watch.bloodPressures.add(new SimulatedWatch.Reading(midnight + 8 * hour, 118, 76, 0f));
        watch.temperatures.add(new SimulatedWatch.Reading(System.currentTimeMillis() - hour, 0, 0, 36.6f));
        watch.sports.add(new SimulatedWatch.Sport(midnight + 7 * hour, 1800, 1, 3000, 4000, 200, 120));
    }
}
