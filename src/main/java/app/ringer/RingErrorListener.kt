/*
 * Logs the MediaPlayer error code and stops everything. Returning false makes MediaPlayer also
 * call its completion listener.
 */
package app.ringer

import android.media.MediaPlayer
import android.util.Log

internal class RingErrorListener(private val player: PhoneRingPlayer) : MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        Log.d("FindPhoneAndCall", "Media Player onError:$what")
        player.stopRingAndVib()
        return false
    }
}
