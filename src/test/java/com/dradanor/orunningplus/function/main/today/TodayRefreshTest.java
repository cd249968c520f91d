package com.dradanor.orunningplus.function.main.today;

import static com.dradanor.orunningplus.function.main.today.PageHost.cardValue;
import static com.dradanor.orunningplus.function.main.today.PageHost.show;
import static org.junit.Assert.assertEquals;

import app.ble.BleConst;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.main.todaySpecific.TodaySpecificFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * A pull on the first page asks the connected watch for the day; what it answers shows on the
 * page, and a workout it had already sent is not stored again.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayRefreshTest {

    @Test
    public void pullAsksTheWatchAndShowsItsAnswer() {
        // The store outlives a test within this JVM.
        RealmExtensionsKt.deleteAll(new SportBean());
        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.fill(watch);
        Phone.connect(watch);
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 3);
        TodaySpecificFragment page = show(new TodaySpecificFragment());
        Wait.until(() -> "2000".equals(cardValue(page, R.id.card_steps)));
        assertEquals("Connected", ((android.widget.TextView) page.requireView().findViewById(R.id.tv_specific_connect)).getText());

        Wait.until(() -> RealmExtensionsKt.queryAll(new SportBean()).size() == 1);

        watch.steps.add(new SimulatedWatch.Steps(Phone.today() + 10 * 3600_000L, 500, 400, 20));
        long later = Phone.today() + 11 * 3600_000L;
        watch.sports.add(new SimulatedWatch.Sport(later, 600, 1, 900, 700, 40, 100));
        SmartRefreshLayout pull = page.requireView().findViewById(R.id.srl_specific);
        pull.autoRefresh();
        Wait.until(() -> "2500".equals(cardValue(page, R.id.card_steps)));
        // The watch answers both workouts; the one stored before is kept once.
        Wait.until(() -> RealmExtensionsKt.queryAll(new SportBean()).stream().anyMatch(s -> s.getDate().getTime() == later));
        assertEquals(2, RealmExtensionsKt.queryAll(new SportBean()).size());
    }
}
