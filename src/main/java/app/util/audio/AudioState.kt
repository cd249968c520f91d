package app.util.audio

import android.content.Context
import android.media.AudioManager
import app.util.AppLogger
import com.dradanor.orunningplus.OSportApplciation

/**
 * The phone's music and call volumes, read and set through AudioManager for the watch's volume
 * display and volume keys. The call volume is the ring stream, the one the watch's call-volume
 * setting changes. The companion, [instance], [getInstance] and [current] are the same helper
 * under the names the callers use.
 */
open class AudioState protected constructor() {

    val audioManager: AudioManager
        get() = OSportApplciation.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun getMusicVolume(): Int = audioManager.getStreamVolume(MUSIC)

    fun getVolume(): Int = getMusicVolume()

    fun getMusicMaxVolume(): Int = audioManager.getStreamMaxVolume(MUSIC)

    fun getMaxVolume(): Int = getMusicMaxVolume()

    fun getMaxMusicVolume(): Int = getMusicMaxVolume()

    fun getCallVolume(): Int = audioManager.getStreamVolume(CALL)

    fun getCallMaxVolume(): Int = audioManager.getStreamMaxVolume(CALL)

    fun getMaxCallVolume(): Int = getCallMaxVolume()

    fun getMaxRingVolume(): Int = getCallMaxVolume()

    /**
     * Sets the music volume to [volume], kept within 0..max, without showing the volume panel.
     * While Do Not Disturb is on, Android may refuse a ring volume change; it is then logged.
     */
    fun setMusicVolume(volume: Int) = setVolume(MUSIC, volume)

    fun setRingVolume(volume: Int) = setVolume(CALL, volume)

    private fun setVolume(stream: Int, volume: Int) {
        val manager = audioManager
        try {
            manager.setStreamVolume(stream, volume.coerceIn(0, manager.getStreamMaxVolume(stream)), 0)
        } catch (e: SecurityException) {
            // Do Not Disturb is on and the app may not change it by moving the ring volume.
            AppLogger.warn("volume not set: $e")
        }
    }

    companion object : AudioState() {
        const val MUSIC = AudioManager.STREAM_MUSIC
        const val CALL = AudioManager.STREAM_RING

        @JvmField
        val instance: AudioState = this

        fun getInstance(): AudioState = this

        fun current(): AudioState = this
    }
}
