/*
 * Opens MainActivity again and again with different watch types and preferences, and checks the
 * pager's pages and the bottom bar's tabs by class or id and in order. open writes TODAY_TYPE,
 * customization_ic, device_support_dial and PP_VERSION, saves a DeviceInfo with the given type,
 * and first destroys the previous activity, so only one MainActivity is live at a time. tap
 * selects a tab and returns the pager's current index, which shows that a tab and the page it
 * lands on need not share a position. The last step posts UPDATE_ECG_MAIN_VIEW on EventBus to the
 * still-open activity.
 */
package com.dradanor.orunningplus.function.main;

import static org.junit.Assert.assertEquals;

import android.view.Menu;

import androidx.fragment.app.FragmentPagerAdapter;

import app.event.MessageEvent;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.function.main.clockface.DialContainerFragment;
import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment;
import com.dradanor.orunningplus.function.main.remind.RemindFragment;
import com.dradanor.orunningplus.function.main.settings.SettingsFragment;
import com.dradanor.orunningplus.function.main.sport.SportFragment;
import com.dradanor.orunningplus.function.main.startSport.StartSportContainerFragment;
import com.dradanor.orunningplus.function.main.today.TodayFragment;
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment;
import com.dradanor.orunningplus.function.main.todaySpecific.TodaySpecificFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's pages and bottom bar follow the bound watch's type, the IC flag and TODAY_TYPE. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    /**
     * Holds the live MainActivity's controller so that the next open and the end of the test can
     * tear it down.
     */
    private ActivityController<MainActivity> controller;

    /**
     * The previous activity is paused, stopped and destroyed before new preferences are written,
     * so it is not running while they change.
     */
    private MainActivity open(String deviceType, int todayType, boolean ic, boolean dial) {
        if (controller != null) controller.pause().stop().destroy();
        PreferenceStore.INSTANCE.putFloat("PP_VERSION", 20220716f);
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", todayType);
        PreferenceStore.INSTANCE.putBoolean("customization_ic", ic);
        PreferenceStore.INSTANCE.putBoolean("device_support_dial", dial);
        DeviceInfo device = new DeviceInfo();
        device.setDeviceType(deviceType);
        // The type is saved before the activity is built, so the activity can read it while it
        // sets up its pages.
        RealmExtensionsKt.save(device);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void assertPages(MainActivity activity, Class<?>... pages) {
        // getItem gives each position's fragment; only the classes are compared, in order, with
        // the expected list.
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.nsv_main)).getAdapter();
        List<Class<?>> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) shown.add(adapter.getItem(i).getClass());
        assertEquals(Arrays.asList(pages), shown);
    }

    private static void assertTabs(MainActivity activity, int... ids) {
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.bnv_main)).getMenu();
        // The tab count is checked first, so the loop over positions cannot run past the end of
        // the menu.
        assertEquals(ids.length, menu.size());
        for (int i = 0; i < ids.length; i++) assertEquals(ids[i], menu.getItem(i).getItemId());
    }

    /**
     * Returns the page index the pager shows after the tab is selected.
     */
    private static int tap(MainActivity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.bnv_main)).setSelectedItemId(tab);
        return ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.nsv_main)).getCurrentItem();
    }

    @Test
    public void pagesAndTabsPerWatch() {
        // No watch yet: sport history and the GPS start page (gps_mode_status 1).
        MainActivity main = open(null, 3, false, false);
        assertPages(main, TodaySpecificFragment.class, SportFragment.class, StartSportContainerFragment.class, SettingsFragment.class);
        assertTabs(main, R.id.tab_today, R.id.tab_sport, R.id.tab_history, R.id.tab_settings);
        // tab_sport, second in the bar, lands on page 2, the StartSportContainerFragment, and
        // tab_settings lands on page 3.
        assertEquals(2, tap(main, R.id.tab_sport));
        assertEquals(3, tap(main, R.id.tab_settings));
        assertEquals(0, tap(main, R.id.tab_today));

        // TODAY_TYPE 0 gives TodayFragment; a CRP watch gets the dial and reminders pages even
        // with the dial flag off.
        main = open("DEVICE_CRP", 0, false, false);
        assertPages(main, TodayFragment.class, SportFragment.class, DialContainerFragment.class, RemindFragment.class, SettingsFragment.class);
        assertTabs(main, R.id.tab_today, R.id.tab_history, R.id.tab_clockface, R.id.tab_remind, R.id.tab_settings);
        // tab_remind, fourth in the bar, is page 3, and tab_clockface is page 2.
        assertEquals(3, tap(main, R.id.tab_remind));
        assertEquals(2, tap(main, R.id.tab_clockface));

        // TODAY_TYPE 1 gives TodayCircleFragment, followed by the same pages as CRP.
        main = open("DEVICE_FITCLOUD", 1, false, false);
        assertPages(main, TodayCircleFragment.class, SportFragment.class, DialContainerFragment.class, RemindFragment.class, SettingsFragment.class);
        assertTabs(main, R.id.tab_today, R.id.tab_history, R.id.tab_clockface, R.id.tab_remind, R.id.tab_settings);

        // With the dial flag on, OPLAYER at TODAY_TYPE 4 opens on IcTodaySpecificFragment and puts
        // the start page before history.
        main = open("DEVICE_OPLAYER", 4, false, true);
        assertPages(main, IcTodaySpecificFragment.class, StartSportContainerFragment.class, SportFragment.class, DialContainerFragment.class, SettingsFragment.class);
        assertTabs(main, R.id.tab_today, R.id.tab_sport, R.id.tab_history, R.id.tab_clockface, R.id.tab_settings);
        // Here the start page is page 1, so tab_sport maps to 1, and tab_clockface, the fourth
        // tab, maps to page 3.
        assertEquals(1, tap(main, R.id.tab_sport));
        assertEquals(3, tap(main, R.id.tab_clockface));

        // Without the dial flag, the OPLAYER watch has no clock face page, and TODAY_TYPE 2 gives
        // TodayFragment.
        main = open("DEVICE_OPLAYER", 2, false, false);
        assertPages(main, TodayFragment.class, StartSportContainerFragment.class, SportFragment.class, SettingsFragment.class);
        assertTabs(main, R.id.tab_today, R.id.tab_sport, R.id.tab_history, R.id.tab_settings);

        // FUNDO keeps reminders but has neither a dial page nor a start page.
        main = open("DEVICE_FUNDO", 3, false, false);
        assertPages(main, TodaySpecificFragment.class, SportFragment.class, RemindFragment.class, SettingsFragment.class);
        assertTabs(main, R.id.tab_today, R.id.tab_history, R.id.tab_remind, R.id.tab_settings);

        // UET has neither history nor dial, only today, reminders and settings.
        main = open("DEVICE_UET", 3, false, false);
        assertPages(main, TodaySpecificFragment.class, RemindFragment.class, SettingsFragment.class);
        assertTabs(main, R.id.tab_today, R.id.tab_remind, R.id.tab_settings);

        // The IC build drops the reminders page.
        main = open("DEVICE_FUNDO", 3, true, false);
        assertPages(main, TodaySpecificFragment.class, SportFragment.class, SettingsFragment.class);
        assertTabs(main, R.id.tab_today, R.id.tab_history, R.id.tab_settings);

        // With the IC flag, CRP keeps its dial page and loses reminders, so settings moves to page
        // 3.
        main = open("DEVICE_CRP", 3, true, false);
        assertPages(main, TodaySpecificFragment.class, SportFragment.class, DialContainerFragment.class, SettingsFragment.class);
        assertTabs(main, R.id.tab_today, R.id.tab_history, R.id.tab_clockface, R.id.tab_settings);
        assertEquals(3, tap(main, R.id.tab_settings));

        // An ECG watch swaps in the three-tab health bar; the health tab lands on page 0.
        EventBus.getDefault().post(new MessageEvent("UPDATE_ECG_MAIN_VIEW"));
        // After the event the bar has three tabs; the pages are not checked again.
        assertTabs(main, R.id.tab_today, R.id.tab_health, R.id.tab_settings);
        assertEquals(0, tap(main, R.id.tab_health));
        // The last controller is torn down here, since no later open does it.
        controller.pause().stop().destroy();
    }
}
