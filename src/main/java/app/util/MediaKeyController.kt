/*
 * Sends media key presses and volume steps to the app that is currently taking media buttons,
 * through the system AudioManager. One shared instance is created lazily and under a lock. Each
 * key action sends an ACTION_DOWN event and then an ACTION_UP event, which together make one full
 * press. Next, previous and play/pause are limited to one press per 300 ms using timestamps kept
 * on the instance; previous and play/pause share a timestamp, while play and pause have no limit.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.view.KeyEvent
import com.dradanor.orunningplus.OSportApplciation

class MediaKeyController {

    companion object {
        /**
         * Built on first access; SYNCHRONIZED makes callers that arrive at the same time share one
         * controller.
         */
        val instance: MediaKeyController by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MediaKeyController() }

        fun instance(): MediaKeyController = instance
    }

    /**
     * Time of the last accepted next press in epoch ms; the starting 0 lets the first press
     * through.
     */
    private var lastNextTime: Long = 0
    /**
     * Used by both playPause and skipPrevious, so an accepted press of either blocks the other for
     * 300 ms.
     */
    private var lastPlayPauseTime: Long = 0
    private val context: Context
    val audioManager: AudioManager

    init {
        this.context = OSportApplciation.getContext()


        this.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val packageManager: PackageManager = context.packageManager

    }

    fun skipNext() {
        AppLogger.info("音乐控制 isMusicActive3 +" + lastNextTime)

        val now = System.currentTimeMillis()

        // Example: presses at 1000 and 1200 ms keep only the first; a press at 1301 ms passes
        // because 301 > 300, but one exactly 300 ms later is dropped.
        if (now - lastNextTime > 300) {
            lastNextTime = now


            // Down followed by up makes one complete press for the receiving media session.
            audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT))
            audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT))
            logMusicState()

        }
    }

    /** The controller itself, for `MusicControlHelper.instance.getController().play()`. */
    fun getController(): MediaKeyController = this

    /** Starts playback (KEYCODE_MEDIA_PLAY), as one key press. */
    fun play() {
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY))
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY))
    }

    fun next() = skipNext()

    fun previous() = skipPrevious()

    fun pause() {

        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE))
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE))

    }

    fun playPause() {
        val now = System.currentTimeMillis()

        if (now - lastPlayPauseTime > 300) {
            lastPlayPauseTime = now

            // Read before the toggle is sent, so it holds the state the toggle starts from; the
            // log below fires only when nothing was playing.
            val isMusicActive = audioManager.isMusicActive
            audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
            audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))

            if (!isMusicActive) {

                AppLogger.info("音乐控制 isMusicActive0")
            }
        }
    }

    fun skipPrevious() {

        AppLogger.info("音乐控制 isMusicActive2")
        val now = System.currentTimeMillis()

        // Checks lastPlayPauseTime, not lastNextTime, so a play/pause within 300 ms suppresses
        // this press.
        if (now - lastPlayPauseTime > 300) {
            lastPlayPauseTime = now


            audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
            audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
            logMusicState()

        }

    }

    fun volumeDown() {
        // Lowers the music stream one step and shows the system volume UI; volumeUp mirrors it
        // with ADJUST_RAISE.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
    }

    fun volumeUp() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
    }

    fun logMusicState() {
        val isMusicActive = audioManager.isMusicActive
        AppLogger.info("音乐控制 isMusicActive =" + audioManager + "++ " + isMusicActive)
    }


}
