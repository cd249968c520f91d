/*
 * Receives the system's list of active media sessions, logs each controller's package name and
 * hands the whole list to NotificationReceiverService, which then registers its playback callbacks
 * again.
 */
package app.task

import android.media.session.MediaController
import android.media.session.MediaSessionManager
import app.util.AppLogger
import com.dradanor.orunningplus.service.NotificationReceiverService

/**
 * 活动会话变动的监听器
 */
internal class ActiveSessionsListener(private val notificationReceiverService: NotificationReceiverService) :
    MediaSessionManager.OnActiveSessionsChangedListener {
    /**
     * MediaSessionManager calls this whenever sessions start or stop, and the list holds every
     * controller active at that moment.
     */
    override fun onActiveSessionsChanged(list: List<MediaController>?) {
        for (mediaController in list!!) {
            val packageName = mediaController.packageName
            AppLogger.instance.debug(
                notificationReceiverService.TAG,
                "MyApplication onActiveSessionsChanged mediaController.getPackageName: $packageName"
            )
        }
        // controllers is replaced, an empty list included, and callbacks are re-registered under
        // this listener's lock.
        synchronized(this) {
            notificationReceiverService.controllers = list
            notificationReceiverService.registerPlaybackCallbacks()
        }
    }
}
