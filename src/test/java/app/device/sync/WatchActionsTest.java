/*
 * Checks that actions started on the watch reach the phone. setUp connects one OPLAYER watch,
 * creates BleService and waits for the time command. The single test then presses four watch
 * buttons in turn. After each press it waits on the matching Robolectric shadow: the vibrator, the
 * next started activity, dispatched media keys, and the music stream volume.
 */
package app.device.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;

import app.ble.BleConst;

import com.dradanor.orunningplus.function.camera.CameraActivity;
import com.dradanor.orunningplus.service.BleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** What the wearer starts on the watch reaches the phone: find phone rings, the camera opens, music and volume follow. */
@RunWith(RobolectricTestRunner.class)
public class WatchActionsTest {

    private SimulatedWatch watch;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Gives every MediaPlayer source a 1000 ms duration and no preparation delay. Under
        // Robolectric a source needs such info before it can play, as the find-phone alert does.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Radio.setUp();
        watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        Robolectric.buildService(BleService.class).create();
        // Once the watch has received "time", the phone's post-connect setup is under way, so
        // presses land on a live link.
        Wait.until(() -> watch.commands.contains("time"));
    }

    @Test
    public void watchActionsReachThePhone() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        Radio.press(watch, SimulatedWatch.FIND_PHONE, 0);
        Wait.until(() -> shadowOf(vibrator).isVibrating());

        Radio.press(watch, SimulatedWatch.TAKE_PHOTO, 0);
        Wait.until(() -> {
            // peek, unlike getNext, leaves the intent queued, so the check can run repeatedly
            // while Wait polls.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && CameraActivity.class.getName().equals(next.getComponent().getClassName());
        });

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Radio.press(watch, SimulatedWatch.MUSIC_NEXT, 0);
        Wait.until(() -> shadowOf(audio).getDispatchedMediaKeyEvents().stream()
                .anyMatch(e -> e.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT));

        // The volume is read before the press so the expected level can be computed. A watch value
        // of 50 is half-scale: with a max of 15, 0.5 × 15 = 7.5, which truncates to 7.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Radio.press(watch, SimulatedWatch.VOLUME, 50);
        Wait.until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == (int) (0.5 * max));
        // A max of 0 would make the expected volume 0 and the check meaningless, so it is ruled
        // out.
        assertTrue(max > 0);
        assertEquals((int) (0.5 * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
