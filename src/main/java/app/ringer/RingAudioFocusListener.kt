/*
 * Reacts to audio focus changes for PhoneRingPlayer. A transient or permanent loss pauses the
 * player and drops the vibrator, a full gain resumes both, and NONE or a transient gain stops
 * everything.
 */
package app.ringer

import android.content.Context
import android.media.AudioManager
import android.os.Vibrator
import android.util.Log

internal class RingAudioFocusListener(private val player: PhoneRingPlayer) :
    AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        Log.d("FindPhoneAndCall", "onAudioFocusChange:$focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_NONE, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> player.stopRingAndVib()
            // The player is paused rather than released so that a later AUDIOFOCUS_GAIN can resume
            // it. The vibrator is nulled and fetched again on gain.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d("FindPhoneAndCall", "pauseRingAndVib")
                if (player.mediaPlayer != null) {
                    player.mediaPlayer!!.pause()
                }
                if (player.vibrator != null) {
                    player.vibrator!!.cancel()
                    player.vibrator = null
                }
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d("FindPhoneAndCall", "replayRingAndVib")
                if (player.mediaPlayer != null) {
                    player.mediaPlayer!!.start()
                }
                // Vibration restarts on gain even when mediaPlayer is null.
                player.vibrator = player.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                player.vibrator!!.vibrate(PhoneRingPlayer.VIBRATE_PATTERN, 0)
            }
        }
    }

}
