package app.sport.core.manager

import android.app.Activity

/**
 * Keeps the open activities (BaseActivity adds and removes itself) so that the app can close
 * them all at once.
 */
class ExitManager private constructor() {
    private val activities = mutableListOf<Activity>()

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = ExitManager()

        @JvmStatic
        fun getInstance(): ExitManager = instance
    }
}
