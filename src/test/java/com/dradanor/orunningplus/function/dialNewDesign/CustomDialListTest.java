/*
 * Saves a 240 by 240 dial record for the connected watch and three face records, two on that
 * watch's address and one on another, then opens the custom faces list. Only the two faces of the
 * bound watch are listed. Deleting the first one through its prompt removes it from both the
 * adapter and the Realm store, which leaves the face that has a background picture. That face's
 * edit button then starts the editor, which must load its dial id and the red picture. The helpers
 * build face records, write the picture, lay views out at a phone size and find a view by its
 * text.
 */
package com.dradanor.orunningplus.function.dialNewDesign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.constants.CacheDirs;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.ZdDialInfo;
import com.dradanor.orunningplus.bean.ZdDialModel;
import com.dradanor.orunningplus.function.dialSelect.DialCustomActivity;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;

/** The custom faces of the bound watch: one deleted after the prompt, another opened in the editor with its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomDialListTest {

    @Before
    public void setUp() {
        Radio.setUp();
    }

    @Test
    public void aFaceIsDeletedAndAnotherOpensInTheEditor() throws IOException {
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        // The dial record gives the bound watch a 240 by 240 screen, the same size as the picture
        // that background() writes, so the centre pixel the editor reads lies inside it.
        ZdDialInfo info = new ZdDialInfo();
        info.setId(1);
        info.setMacAddress(watch.address);
        info.setDialWidth(240);
        info.setDialHeight(240);
        RealmExtensionsKt.save(info);
        RealmExtensionsKt.save(face(1, 0x80000011L, watch.address));
        ZdDialModel kept = face(2, 0x80000022L, watch.address);
        kept.setBackgroundImgPath(background(0x80000022L));
        RealmExtensionsKt.save(kept);
        // This face is saved under another address, so the list must leave it out; the item count
        // of two depends on that.
        RealmExtensionsKt.save(face(3, 0x80000033L, "C0:00:00:00:00:09"));

        DialCustomActivity list = Robolectric.buildActivity(DialCustomActivity.class).setup().get();
        RecyclerView faces = list.findViewById(R.id.rv_dial_custom);
        // Measures and lays out the list at a fixed size, so that its rows exist as children
        // before getChildAt reads them.
        layout(faces);
        assertEquals(2, faces.getAdapter().getItemCount());

        // Deletes the first row; the checks below show that this row was the face without a
        // picture.
        faces.getChildAt(0).findViewById(R.id.tv_dial_bg_custom_item_delete).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt's confirm button is found by the platform's OK text in the dialog's view
        // tree; if no view has that text, find returns null and the click fails.
        find(prompt.getWindow().getDecorView(), list.getString(android.R.string.ok)).performClick();
        assertEquals(1, faces.getAdapter().getItemCount());
        // Three records were saved, so two remaining means the deletion reached the store and the
        // other watch's face was left alone.
        assertEquals(2, RealmExtensionsKt.queryAll(new ZdDialModel()).size());
        // The raw BaseQuickAdapter cast gives access to getItem; the one row left must be the face
        // with the picture.
        assertEquals(0x80000022L, ((ZdDialModel) ((com.chad.library.adapter.base.BaseQuickAdapter) faces.getAdapter()).getItem(0)).getDialId());

        // Lays the list out again after the deletion, so the first child is the row of the face
        // that remains.
        layout(faces);
        faces.getChildAt(0).findViewById(R.id.tv_dial_bg_custom_item_edit).performClick();
        // Robolectric records the started intent instead of opening the screen; building the
        // editor from that intent passes on its extras.
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomDialActivity.class.getName(), editor.getComponent().getClassName());
        CustomDialActivity screen = Robolectric.buildActivity(CustomDialActivity.class, editor).setup().get();
        assertEquals(0x80000022L, screen.getDialId());
        // The picture is red everywhere, so a red pixel at the centre shows that the editor loaded
        // the file at the path stored on the face.
        assertEquals(Color.RED, screen.getBackgroundBitmap().getPixel(120, 120));
    }

    /** A red background picture where the editor stores one for the face [dialId]. */
    private static String background(long dialId) throws IOException {
        // The directory is built from the SD path, a DialDesign folder and the dial id; the result
        // of mkdirs is ignored, so a directory that already exists is fine.
        File dir = new File(CacheDirs.getSDPATH() + File.separator + "DialDesign" + File.separator + dialId);
        dir.mkdirs();
        File file = new File(dir, "bg.png");
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect and every pixel stays pure red.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Sets only the id, the dial id and the address; the list filters faces by that address.
     */
    private static ZdDialModel face(long id, long dialId, String mac) {
        ZdDialModel model = new ZdDialModel();
        model.setId(id);
        model.setDialId(dialId);
        model.setMacAddress(mac);
        return model;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Searches depth first and returns the first match in child order, or null. contentEquals
     * compares the characters, so styled text also matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
