package app.device.state

import app.listener.IntPairListener

/**
 * The watch sync's progress: the screen showing it sets [progressListener] (also named
 * [listener]) while visible, and the sync reports (commands sent, commands in the sync) to it.
 */
class AppState private constructor() {

    @Volatile
    var progressListener: IntPairListener? = null

    var listener: IntPairListener?
        get() = progressListener
        set(value) {
            progressListener = value
        }

    companion object {
        private val state = AppState()

        @JvmStatic
        fun getInstance(): AppState = state
    }
}
