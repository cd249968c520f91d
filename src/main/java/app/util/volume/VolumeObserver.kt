package app.util.volume

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util.audio.AudioState

/**
 * Watches the phone's music and call volumes. The owner registers [receiver] for
 * "android.media.VOLUME_CHANGED_ACTION" on [context], marks [isRegistered], and unregisters it
 * when done; each change of either stream reaches [listener] with the stream's new volume.
 */
class VolumeObserver(val context: Context) {

    fun interface VolumeListener {
        fun onVolumeChanged(volume: Int)
    }

    var listener: VolumeListener? = null

    var receiver: BroadcastReceiver? = null

    var isRegistered = false

    /** Passes volume changes of the music and call streams to the observer's listener. */
    class VolumeBroadcastReceiver(private val observer: VolumeObserver) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != VOLUME_CHANGED_ACTION) return
            val stream = intent.getIntExtra(EXTRA_STREAM_TYPE, -1)
            if (stream != AudioState.MUSIC && stream != AudioState.CALL) return
            val volume = intent.getIntExtra(EXTRA_STREAM_VALUE, -1)
            observer.listener?.onVolumeChanged(
                if (volume >= 0) volume else AudioState.audioManager.getStreamVolume(stream)
            )
        }
    }

    companion object {
        // Hidden AudioManager constants, stable since API 1; the broadcast carries them.
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        const val EXTRA_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
        const val EXTRA_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE"
    }
}
