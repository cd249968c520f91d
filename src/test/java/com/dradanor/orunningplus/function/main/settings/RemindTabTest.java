/*
 * Checks the reminders page against the Realm store and a simulated watch, starting each test from
 * an emptied default Realm. The first test saves a bound device and reminders of several types. It
 * expects four settings rows, the two alarms of the bound address with their repeat text, and the
 * do-not-disturb row opening the reminder screen for type 3. The second test connects a watch,
 * switches an alarm on and saves the do-not-disturb screen. It then checks both the messages the
 * watch received and what Realm holds.
 */
package com.dradanor.orunningplus.function.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.device.sync.DeviceManager;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.function.advanced.ReminderSetActivity;
import com.dradanor.orunningplus.function.main.remind.RemindFragment;
import com.suke.widget.SwitchButton;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** The reminders page: its reminder rows, the bound watch's alarms, and changes sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class RemindTabTest {

    /**
     * Address of the bound device in the first test and of the simulated watch in the second.
     */
    private static final String MAC = "C0:00:00:00:00:01";

    /** The store is kept in memory for the whole run: each test starts from an empty one. */
    @Before
    public void emptyStore() {
        // deleteAll must run inside a write transaction; closing releases this test's instance.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    private static void store(String mac, int type, boolean remind, boolean open, int hour, int minute, String repeat) {
        // Every saved row uses the same fixed values apart from address, type, the two flags, time
        // and repeat. Rows saved with remind false are the ones the alarm list shows.
        RealmExtensionsKt.save(new RemindBean(mac, type, remind, open, hour, minute, 22, 0, 60, repeat, 0));
    }

    private static RemindFragment open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RemindFragment page = new RemindFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Idles the main looper so data loaded after the fragment attaches reaches the lists.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The texts of the rows the list shows. */
    private static List<String> rows(RecyclerView list, int textId) {
        // The list is laid out 1080 wide and at most 3000 tall, so every row of these short lists
        // becomes a child before one text view is read from each.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 3000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsTheReminderRowsAndTheBoundWatchsAlarms() {
        DeviceInfo bound = new DeviceInfo();
        bound.setBleAddress(MAC);
        bound.setBleName("OWatch");
        bound.setDeviceType("DEVICE_OPLAYER");
        bound.setBind(true);
        RealmExtensionsKt.save(bound);
        // Types 0 to 3 are saved with remind true, and none of them appears among the alarms.
        for (int type = 0; type <= 3; type++) store(MAC, type, true, true, 8, 0, "1111111");
        store(MAC, 0, false, true, 7, 30, "1111100");
        store(MAC, 0, false, false, 9, 0, "0000000");
        // An alarm under another address, left out because only the bound watch's alarms are
        // listed.
        store("C0:00:00:00:00:02", 0, false, true, 6, 0, "1111111");

        RemindFragment page = open();
        View root = page.requireView();
        assertEquals(List.of("Today page style", "Sedentary reminder", "Do not disturb", "Smart wake-up"),
                rows(root.findViewById(R.id.rv_remind_settings), R.id.tv_item_title));
        RecyclerView alarms = root.findViewById(R.id.rv_remind_alarm);
        assertEquals(List.of("07:30", "09:00"), rows(alarms, R.id.tv_alarm_time));
        // The repeat string 1111100 reads as Mon Tue Wed Thu Fri and 0000000 as Once. The closed
        // 09:00 alarm is still listed.
        assertEquals(List.of("Mon Tue Wed Thu Fri", "Once"), rows(alarms, R.id.tv_alarm_repeat));
        // The empty text stays hidden because alarms exist.
        assertEquals(View.GONE, root.findViewById(R.id.tv_remind_empty).getVisibility());

        // The do-not-disturb row opens the reminder screen for type 3.
        rows(root.findViewById(R.id.rv_remind_settings), R.id.tv_item_title);
        ((RecyclerView) root.findViewById(R.id.rv_remind_settings)).getChildAt(2).performClick();
        // The rows call just above lays the list out again so that child 2, the third title
        // checked earlier, exists to be clicked.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReminderSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("RemindType", -1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAlarmSwitchAndADoNotDisturbSaveReachTheWatch() {
        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", MAC, BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        // The alarm is saved under the address the app recorded for the connected watch, so it
        // belongs to the current device.
        String mac = DeviceManager.getInstance().getDeviceInfo().getBleAddress();
        store(mac, 0, false, false, 9, 0, "0000000");

        RemindFragment page = open();
        RecyclerView alarms = page.requireView().findViewById(R.id.rv_remind_alarm);
        // Called only for its layout, so the alarm row exists and its switch can be reached.
        rows(alarms, R.id.tv_alarm_time);
        ((SwitchButton) alarms.getChildAt(0).findViewById(R.id.sb_alarm)).toggle(false);
        // The switch starts off because open was saved false. The wait passes once the watch's
        // alarm list holds an enabled alarm at hour 9.
        Wait.until(() -> watch.received.get("alarms") instanceof List
                && ((List<Map<String, Object>>) watch.received.get("alarms")).stream()
                .anyMatch(a -> (int) a.get("hour") == 9 && (boolean) a.get("enable")));
        List<RemindBean> stored = RealmExtensionsKt.query(new RemindBean(), q -> { q.equalTo("remind", false); return kotlin.Unit.INSTANCE; });
        // Exactly one alarm remains in Realm and its open flag is now true, so the switch updated
        // the stored row rather than adding one.
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getOpen());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReminderSetActivity.class).putExtra("RemindType", 3);
        // Built directly with RemindType 3, the type the do-not-disturb row opens.
        ReminderSetActivity screen = Robolectric.buildActivity(ReminderSetActivity.class, intent).setup().get();
        ((SwitchButton) screen.findViewById(R.id.tb_time_setting_switch)).toggle(false);
        screen.findViewById(R.id.ttv_save).performClick();
        // Waits for the do-not-disturb message, a map whose enable is true after the switch.
        Wait.until(() -> watch.received.get("notDisturb") instanceof Map);
        Map<String, Object> disturb = (Map<String, Object>) watch.received.get("notDisturb");
        assertEquals(true, disturb.get("enable"));
        // Saving finishes the screen.
        assertTrue(screen.isFinishing());
        // The type-3 row is stored with remind true.
        RemindBean kept = RealmExtensionsKt.queryFirst(new RemindBean(), q -> { q.equalTo("type", 3); return kotlin.Unit.INSTANCE; });
        assertNotNull(kept);
        assertTrue(kept.getRemind());
    }
}
