/*
 * Ends ring and vibration through stopRingAndVib when the MediaPlayer reports playback complete.
 */
package app.ringer

import android.media.MediaPlayer

internal class RingCompletionListener(private val player: PhoneRingPlayer) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        player.stopRingAndVib()
    }
}
