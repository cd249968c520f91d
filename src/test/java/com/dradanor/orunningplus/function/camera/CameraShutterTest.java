package com.dradanor.orunningplus.function.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.constants.EventKeys;
import app.event.MessageEvent;

import com.conekt.nimble.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;

/** The remote camera: the watch's shutter takes a photo; the screen switches camera and flash. */
@RunWith(RobolectricTestRunner.class)
public class CameraShutterTest {

    private static File[] photos() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void theWatchsShutterTakesAPhotoAndTheScreenSwitchesCameraAndFlash() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // As most phones mount them: the back sensor turned 90 degrees, the front one 270.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.sv_camera)).getHolder();
        screen.surfaceCreated(holder);
        screen.surfaceChanged(holder, 0, 1080, 1920);
        assertNotNull(screen.getCamera());

        // The watch's shutter reaches the screen as the camera message "TAKE_PHOTO".
        int before = photos().length;
        EventBus.getDefault().post(new MessageEvent(EventKeys.CAMERA_MESSAGE, "TAKE_PHOTO"));
        assertEquals(before + 1, photos().length);
        assertTrue(photos()[0].getName().startsWith("IMG_"));

        screen.findViewById(R.id.iv_camera_switch).performClick();
        assertEquals(1, screen.getCameraId());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        Camera.Parameters parameters = screen.getCamera().getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        screen.getCamera().setParameters(parameters);
        screen.findViewById(R.id.openLight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, screen.getCamera().getParameters().getFlashMode());

        // The phone held in landscape, turned a quarter to the left: a photo from either camera
        // is turned upright. (The simulated camera keeps the preview's turn as its sensor angle,
        // so the sensor angles are set again after each preview.)
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        front.orientation = 270;
        EventBus.getDefault().post(new MessageEvent(EventKeys.CAMERA_MESSAGE, "TAKE_PHOTO"));
        assertEquals(0, screen.getCamera().getParameters().getInt("rotation"));
        screen.findViewById(R.id.iv_camera_switch).performClick();
        assertEquals(0, screen.getCameraId());
        back.orientation = 90;
        EventBus.getDefault().post(new MessageEvent(EventKeys.CAMERA_MESSAGE, "TAKE_PHOTO"));
        assertEquals(0, screen.getCamera().getParameters().getInt("rotation"));

        // The watch leaving the camera closes the screen.
        EventBus.getDefault().post(new MessageEvent(EventKeys.CAMERA_MESSAGE, "END_CAMERA"));
        assertTrue(screen.isFinishing());
    }
}
