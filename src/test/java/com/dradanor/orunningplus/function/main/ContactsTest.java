/*
 * Connects a simulated OPLAYER watch, registers a fake address book, and follows MainActivity's
 * contacts tip into ContactActivity, where three people are listed. The contact count the watch
 * supports is first waited for, then overwritten with 2, so the test knows the limit. Picking a
 * third person is refused with a toast. The sync button then finishes the page, stores two
 * ContactBean rows and sends two contacts, which the watch holds in its received map under
 * contacts.
 */
package com.dradanor.orunningplus.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.event.MessageEvent;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.ContactBean;
import com.dradanor.orunningplus.function.contact.ContactActivity;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** A watch that keeps contacts: the main screen's tip leads to the contacts page, whose picks reach the watch. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's address book: three people with a number each. */
    public static class AddressBook extends ContentProvider {
        /**
         * Returning true reports that the provider loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same three rows for any uri, selection or sort, with columns named by the
         * caller's projection. MatrixCursor.addRow throws IllegalArgumentException unless the
         * projection has exactly three columns, here holding name, number and a null third value.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann", "+100", null});
            cursor.addRow(new Object[]{"Bob", "+200", null});
            cursor.addRow(new Object[]{"Cid", "+300", null});
            return cursor;
        }
        /**
         * The provider is read-only in effect: writes do nothing and report that nothing changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Returns the first view, parents before children, whose text equals text, or null if none
     * does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tipOpensTheContactsPageAndThePicksGoToTheWatch() {
        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        // The connection is expected to replace the -1 default with the watch's own value; waiting
        // for that means the value is in place before the test overwrites it.
        Wait.until(() -> PreferenceStore.INSTANCE.getInt("device_support_contact_number", -1) != -1);
        // Written only after the wait, so the value set by the connection cannot replace the limit
        // of 2.
        PreferenceStore.INSTANCE.putInt("device_support_contact_number", 2);
        PreferenceStore.INSTANCE.putFloat("PP_VERSION", 20220716f);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registered under the contacts authority, so the page's contact queries get the three
        // rows above.
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new MessageEvent("contacts_device_support"));
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip is found by its text; the start button is then found in the same dialog and
        // clicked.
        assertTrue(find(tip.getWindow().getDecorView(), main.getString(R.string.contacts_support_syn_tip)) != null);
        find(tip.getWindow().getDecorView(), main.getString(R.string.start)).performClick();
        assertEquals(ContactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Built without the captured intent, so the page is expected to need nothing from it.
        ContactActivity page = Robolectric.buildActivity(ContactActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_contact);
        // An exact 1080 by 1920 layout lets all three rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getChildCount());
        // Rows 0 and 2 are picked first; the tap on row 1 would be a third pick against a limit of
        // 2, so it is refused.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        list.getChildAt(1).performClick();
        assertEquals(page.getString(R.string.contacts_limit, 2), ShadowToast.getTextOfLatestToast());
        // Two of two picked: the refused tap did not change the count.
        assertEquals(page.getString(R.string.contacts_selected, 2, 2), ((TextView) page.findViewById(R.id.tv_contact_count)).getText().toString());

        page.findViewById(R.id.btn_contact_sync).performClick();
        assertTrue(page.isFinishing());
        List<ContactBean> stored = RealmExtensionsKt.queryAll(new ContactBean());
        assertEquals(2, stored.size());
        // The second stored contact is Cid, so Bob was never kept.
        assertEquals("Cid", stored.get(1).getContactName());
        // The value is checked to be a List before its size is read, because received holds values
        // of any type.
        Wait.until(() -> watch.received.get("contacts") instanceof List && ((List<?>) watch.received.get("contacts")).size() == 2);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> kept = (List<Map<String, Object>>) watch.received.get("contacts");
        assertEquals("Ann", kept.get(0).get("name"));
        // +300 is Cid's number, second in the list sent to the watch.
        assertEquals("+300", kept.get(1).get("number"));
    }
}
