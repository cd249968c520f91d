/*
 * Checks the picture face for a simulated own-protocol watch. A blue 480 by 320 picture is set as
 * the background, and a downward drag must move the time text to the bottom. The send button must
 * then flash an image to the watch whose size differs from both the picture and the view.
 * Wait.until polls because the push completes asynchronously.
 */
package com.dradanor.orunningplus.function.main.clockface;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ble.BleConst;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.view.drag.DialDragView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** The picture face: the time dragged to the bottom, the face drawn at the watch's screen size and sent to it. */
@RunWith(RobolectricTestRunner.class)
public class CustomClockFaceTest {

    @Before
    public void setUp() {
        Radio.setUp();
    }

    @Test
    public void thePictureFaceIsDrawnAndSentToTheWatch() {
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        CustomClockFaceActivity screen = Robolectric.buildActivity(CustomClockFaceActivity.class).setup().get();
        DialDragView face = screen.findViewById(R.id.ddv_custom_clock);
        Bitmap picture = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        face.setDialBackground(picture);
        // The view is measured and laid out at 600 by 600 by hand, so the touch coordinates below
        // fall in a known area.
        face.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        face.layout(0, 0, 600, 600);
        long now = SystemClock.uptimeMillis();
        // The press starts near the top centre, at y 100, and is released 50 ms later at y 550 of
        // 600, near the bottom edge.
        face.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        face.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 550, 0));
        assertEquals(DialDragView.BOTTOM, screen.getTimeTextDirection());

        screen.findViewById(R.id.btn_custom_clock_send).performClick();
        Wait.until(() -> watch.received.containsKey("flash"));
        // The flash entry holds the raw bytes the watch received; they must decode as an image.
        byte[] sent = (byte[]) watch.received.get("flash");
        Bitmap drawn = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // A 240 by 240 result, unlike both the 480 by 320 picture and the 600 by 600 view, shows
        // the face was scaled to a separate target size.
        assertEquals(240, drawn.getWidth());
        assertEquals(240, drawn.getHeight());
    }
}
