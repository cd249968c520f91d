/*
 * Three runs of FeedBackActivity, each with a watch record either saved through DeviceManager or
 * cleared in Realm. The first is a full submit with phone-state permission and a picked
 * screenshot. The second first fails on empty fields, then sends text with quotes and a line
 * break. The third has no watch, so the firmware must be typed in. The mail is read from the
 * intent the submit starts (its text lines, recipient and EXTRA_STREAM uris), and the diagnostics
 * log from DoNotDeleteDiagnosticLogs.json under CacheDirs.getSDPATH(). The @Before step clears
 * FileProvider's static cache so uris are built from the current test's folders.
 */
package com.dradanor.orunningplus.function.help.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.CacheDirs;
import app.device.sync.DeviceManager;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Feedback by mail: the user fills in the brand and the problem, picks a screenshot in the picker,
 * and submits; the mail carries the phone's and watch's details with the text, the diagnostics
 * log written on submit, and the picture, the files through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMailTest {

    @Before
    public void forgetTheFoldersOfTheTestBefore() throws ReflectiveOperationException {
        // FileProvider keeps the folders it resolved in a static map, and each test's app has
        // folders of its own.
        Field resolved = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so access must be opened before the static map is read with a null
        // instance; once it is cleared, getUriForFile builds its paths again.
        resolved.setAccessible(true);
        ((Map<?, ?>) resolved.get(null)).clear();
    }

    @Test
    public void submitSendsTextLogAndPicture() throws Exception {
        DeviceInfo watch = new DeviceInfo();
        watch.setBleName("OWatch");
        watch.setBleAddress("C0:00:00:00:00:01");
        watch.setVersion("1.2");
        watch.setDeviceType("DEVICE_OPLAYER");
        watch.setBind(true);
        // The bound watch's version is what the model field is expected to show, as the assertion
        // on et_model checks.
        DeviceManager.getInstance().saveDeviceInfo(watch);
        // Only this test and the third grant READ_PHONE_STATE; the second leaves it out and
        // expects an empty Phone ID line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        FeedBackActivity feedback = controller.get();
        // Idling runs the work the activity posted after setup, before the form is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.2", ((EditText) feedback.findViewById(R.id.et_model)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_brand)).setText("TestBrand");
        ((EditText) feedback.findViewById(R.id.et_message)).setText("Steps stop syncing after midnight");

        // The picker opens for a result; it answers with one screenshot.
        feedback.findViewById(R.id.iv_addpic).performClick();
        // The picker is started for a result, so it is taken from the for-result list, not the
        // plain list of started activities.
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The screenshot is written under CacheDirs.getSDPATH(), the same root as the log, and
        // turned into a content uri with the app's authority.
        File shot = new File(CacheDirs.getSDPATH(), "Pictures/shot.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A few bytes are enough, since nothing in this test decodes the image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Uri shotUri = FileProvider.getUriForFile(feedback, CacheDirs.FILE_PROVIDER_AUTHORITY, shot);
        LocalMedia media = new LocalMedia();
        media.setPath(shotUri.toString());
        media.setMimeType("image/png");
        // putIntentResult packs the picked list into the result data that the activity reads back.
        List<LocalMedia> picked = new ArrayList<>(Collections.singletonList(media));
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        RecyclerView pictures = feedback.findViewById(R.id.rv_iamges);
        // One picked item gives exactly one entry in the picture list.
        assertEquals(1, pictures.getAdapter().getItemCount());

        feedback.findViewById(R.id.cd_submit).performClick();
        // Submit starts the mail directly, not for a result, so it is on the plain started list.
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        String fid = FirebaseInstallations.getInstance().getId().getResult();
        // A Firebase installation ID is 22 characters long, so this length shows a real ID came
        // back.
        assertEquals(22, fid.length());
        // Each mail line is a label, a tab and a value ending in a newline; the first argument
        // prints the whole text when a check fails.
        assertTrue(text, text.contains("Installation ID:\t" + fid + "\n"));
        assertTrue(text, text.contains("Watch address:\tC0:00:00:00:00:01\n"));
        assertTrue(text, text.contains("Brand:\tTestBrand\n"));
        // The APP line carries version name 1.0.0 and build 1.
        assertTrue(text, text.contains("APP:\t1.0.0,,Build:1"));
        // The device line joins the watch's BLE name, a space, V and its version: OWatch, V and
        // 1.2 give OWatch V1.2.
        assertTrue(text, text.contains("Device:\tOWatch V1.2\n"));
        // The problem follows its label on a line of its own and ends the text.
        assertTrue(text, text.endsWith("Problem:\t\nSteps stop syncing after midnight\n"));

        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Exactly two attachments: the picked screenshot first, the diagnostics log second.
        assertEquals(2, files.size());
        assertEquals(shotUri, files.get(0));
        File log = new File(CacheDirs.getSDPATH(), "DoNotDeleteDiagnosticLogs.json");
        // The log's uri is built again here the same way, which relies on the cache having been
        // cleared for this test's folders.
        assertEquals(FileProvider.getUriForFile(feedback, CacheDirs.FILE_PROVIDER_AUTHORITY, log), files.get(1));
        // The content scheme and the app's authority show the log goes out through FileProvider,
        // not as a file uri.
        assertEquals("content", files.get(1).getScheme());
        assertEquals(CacheDirs.FILE_PROVIDER_AUTHORITY, files.get(1).getAuthority());
        // The log is read as UTF-8 text; its IssueDescription and FIID keys must hold the problem
        // and the same installation ID as the mail.
        String json = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"IssueDescription\":\"Steps stop syncing after midnight\""));
        assertTrue(json, json.contains("\"FIID\":\"" + fid + "\""));
    }

    @Test
    public void withoutPhoneStateTheFieldsAreStillCheckedAndTheMailAndLogCarryTheText() throws Exception {
        // No address and no device type this time; only the name, version and bind flag are set.
        DeviceInfo watch = new DeviceInfo();
        watch.setBleName("OWatch");
        watch.setVersion("1.2");
        watch.setBind(true);
        DeviceManager.getInstance().saveDeviceInfo(watch);

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing written: the brand and the problem are asked for, and no mail opens.
        feedback.findViewById(R.id.cd_submit).performClick();
        // Both tips are shown; the brand tip comes last, so it is what the latest-toast check
        // finds.
        assertEquals(feedback.getString(R.string.tip_device_brand), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(feedback.getString(R.string.tip_describe)));
        // Null means no activity was started, so the empty form sent nothing.
        assertNull(shadowOf(feedback).getNextStartedActivity());

        // A problem quoting the watch over two lines.
        String problem = "The watch says \"Sync failed\"\nthen restarts";
        ((EditText) feedback.findViewById(R.id.et_brand)).setText("TestBrand");
        ((EditText) feedback.findViewById(R.id.et_message)).setText(problem);
        feedback.findViewById(R.id.cd_submit).performClick();
        String text = shadowOf(feedback).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // Without READ_PHONE_STATE, the Phone ID value is empty and its line opens the text.
        assertTrue(text, text.startsWith("Phone ID:\t\n"));
        assertTrue(text, text.contains("Brand:\tTestBrand\n"));
        // The quotes and the line break come through unchanged at the end of the mail.
        assertTrue(text, text.endsWith("Problem:\t\n" + problem + "\n"));
        // The diagnostics log attached is JSON that gives the text back.
        File log = new File(CacheDirs.getSDPATH(), "DoNotDeleteDiagnosticLogs.json");
        // Parsing the whole file as one object checks that the quote and the newline were escaped;
        // the fields then give back the exact text.
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(problem, json.get("IssueDescription").getAsString());
        assertEquals("TestBrand", json.get("SmartwatchBrand").getAsString());
        // In the log the model joins name, V and version with no space, so OWatch and 1.2 give
        // OWatchV1.2, unlike the mail's OWatch V1.2.
        assertEquals("OWatchV1.2", json.get("SmartwatchModel").getAsString());
    }

    @Test
    public void withoutAWatchTheFirmwareIsTypedIn() {
        // No watch bound (the store outlives a single test).
        RealmExtensionsKt.deleteAll(new DeviceInfo());
        // The permission is granted, so the only difference from the first test is the missing
        // watch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText firmware = feedback.findViewById(R.id.et_model);
        // With no bound watch, the model field starts empty and is left editable.
        assertEquals("", firmware.getText().toString());
        assertTrue("the firmware field takes a tap", firmware.isFocusableInTouchMode());

        ((EditText) feedback.findViewById(R.id.et_brand)).setText("TestBrand");
        ((EditText) feedback.findViewById(R.id.et_message)).setText("No watch is found");
        feedback.findViewById(R.id.cd_submit).performClick();
        // Brand and problem are filled in, so the empty firmware is the one remaining tip, and no
        // mail starts.
        assertEquals(feedback.getString(R.string.tip_firmware), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        // A tap in the field, and the version typed on the keyboard.
        long now = SystemClock.uptimeMillis();
        // A down and an up at (10, 10), 50 ms apart, form a tap, which focuses a field that is
        // focusable in touch mode.
        firmware.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        firmware.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(firmware.isFocused());
        // The virtual keyboard map turns each character of 2.0 into key down and key up events;
        // sent to the activity, they reach the focused field.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("2.0".toCharArray())) {
            feedback.dispatchKeyEvent(key);
        }
        assertEquals("2.0", firmware.getText().toString());
        feedback.findViewById(R.id.cd_submit).performClick();
        String text = shadowOf(feedback).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // There is no watch name, so the device line holds only a space, V and the typed 2.0.
        assertTrue(text, text.contains("Device:\t V2.0\n"));
    }
}
