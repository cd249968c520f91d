/*
 * Plays a looping ring sound on the alarm stream together with repeating vibration, then stops
 * both after a delay. The sound must be set through alarmFileDescriptor before start.
 * startRingAndVib clears any earlier ring, prepares a fresh MediaPlayer, takes transient audio
 * focus and posts stop timers on the main looper. The focus, completion and error listeners and
 * the timers all lead to stopRingAndVib, which releases the player and cancels vibration. A single
 * shared instance comes from the companion.
 */
package app.ringer

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.telephony.TelephonyManager
import android.util.Log
import java.io.IOException

class PhoneRingPlayer(val context: Context) {
    /**
     * The same listener instance is passed to both requestAudioFocus and abandonAudioFocus, so the
     * abandon call matches the earlier request.
     */
    var audioFocusListener: AudioManager.OnAudioFocusChangeListener =
        RingAudioFocusListener(this)
    var mediaPlayer: MediaPlayer? = null
    var vibrator: Vibrator? = null
    var assetFile: AssetFileDescriptor? = null
    /**
     * The stop timers run on the main thread, and removeCallbacksAndMessages(null) clears every
     * pending one.
     */
    private val stopHandler = Handler(Looper.getMainLooper())

    init {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /** Rings and vibrates for the watch's "find my phone", with the ring sound set at start-up. */
    fun start() {
        // Without a descriptor, start only logs and returns, so no sound, vibration or timer
        // begins.
        if (assetFile == null) {
            Log.e("FindPhoneAndCall", "no ring sound set")
            return
        }
        startRingAndVib()
    }

    /** The ring sound, e.g. assets.openFd("music/Alarm_Beep_03.ogg"). */
    var alarmFileDescriptor: AssetFileDescriptor?
        get() = assetFile
        set(value) {
            assetFile = value
        }

    fun startRingAndVib() {
        // Releasing any previous player first means a repeated start never leaves two players or
        // two vibrations running.
        stopRingAndVib()
        // Clearing older timers keeps a stop posted by an earlier start from cutting this ring
        // short.
        stopHandler.removeCallbacksAndMessages(null)

        Log.d("FindPhoneAndCall", "applyRingAndVib: ringToneEnabler:true, vibEnabler:true")
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer!!.setDataSource(
                assetFile!!.fileDescriptor, assetFile!!.startOffset,
                assetFile!!.length
            )
            // Because the player loops, the completion listener does not fire during normal
            // playback, and only the timers or focus changes end the ring.
            mediaPlayer!!.isLooping = true
            mediaPlayer!!.setOnCompletionListener(RingCompletionListener(this))
            val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Sets the alarm stream to volume index 10 with no flags, so no volume UI is shown.
            audioManager.setStreamVolume(
                AudioManager.STREAM_ALARM,
                10,
                0
            )
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_ALARM)
            mediaPlayer!!.setOnErrorListener(RingErrorListener(this))
            mediaPlayer!!.prepare()
            audioManager.requestAudioFocus(
                audioFocusListener,
                AudioManager.STREAM_ALARM,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
            mediaPlayer!!.start()
        } catch (e: IllegalStateException) {
            Log.e("FindPhoneAndCall", "Media Player IllegalStateException")
            e.printStackTrace()
        } catch (e: IOException) {
            Log.e("FindPhoneAndCall", "Media Player IOException")
            e.printStackTrace()
        }
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // With repeat index 0 the pattern loops from the start: wait 500 ms, vibrate 500 ms, and
        // so on.
        vibrator!!.vibrate(VIBRATE_PATTERN, 0)
        // The 5-second check stops only a player that is still playing. The 10-second task stops
        // in every case, including a paused or failed player whose vibration may still run.
        stopHandler.postDelayed(RingStopTask(this), 10000L)
        stopHandler.postDelayed(object : Runnable {
            override fun run() {
                if (mediaPlayer != null) {
                    if (mediaPlayer!!.isPlaying) {
                        stopRingAndVib()
                    }
                }
            }
        }, 5000L)
    }

    /**
     * Every step is guarded by a null check, so repeated calls after the first only log.
     */
    fun stopRingAndVib() {
        Log.d("FindPhoneAndCall", "stopRingAndVib")
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.abandonAudioFocus(audioFocusListener)
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        if (vibrator != null) {
            vibrator!!.cancel()
            vibrator = null
        }
    }

    companion object {
        var instance: PhoneRingPlayer? = null

        @JvmStatic
        fun getInstance(context: Context): PhoneRingPlayer = instanceOrCreate(context)!!

        /** The shared player, made on first use. */
        fun instanceOrCreate(context: Context): PhoneRingPlayer? {
            // The application context is stored so the shared player does not hold on to an
            // Activity.
            if (instance == null) instance = PhoneRingPlayer(context.applicationContext)
            return instance
        }
        /**
         * The first value is the delay before vibrating and the second is the vibration length,
         * both in milliseconds.
         */
        val VIBRATE_PATTERN = longArrayOf(500L, 500L)
    }

}
