package app.util

/** The watch's control key: plays or pauses the phone's music. */
class ControlActionHelper private constructor() {

    fun trigger() = MediaKeyController.instance.playPause()

    companion object {
        @JvmField
        val instance = ControlActionHelper()
    }
}
