package com.dradanor.orunningplus.function.strava

import android.app.Activity
import app.event.MessageEvent
import app.support.text.StringUtils
import app.util.AppLogger
import app.util.PreferenceStore
import com.dradanor.orunningplus.bean.SportBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Takes the answer of a token request started from the sport details page: a refresh, or the
 * trade of a first login's code (on the login page the page opens). The new tokens are
 * stored ("STRAVA_TOKEN" as "<type> <access token>", which the upload sends as its Authorization
 * header, and "REFRESH_TOKEN"), then the sport the page shows (its sticky event) is exported as GPX
 * and uploaded on a worker thread; the upload reports STRAVA_SHARE_SUCCESS or STRAVA_SHARE_FAILED.
 * A failed refresh or upload reports STRAVA_SHARE_FAILED.
 */
class StravaRefreshCallback(private val activity: Activity) : Observer<StravaTokenBean> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: StravaTokenBean) {
        PreferenceStore.putString("STRAVA_TOKEN", "${t.tokenType} ${t.accessToken}")
        t.refreshToken?.let { PreferenceStore.putString("REFRESH_TOKEN", it) }
        if (activity.isFinishing) return
        val event = EventBus.getDefault().getStickyEvent(MessageEvent::class.java)
        val sportBean = event?.data as? SportBean ?: return
        Thread {
            try {
                StravaUtil.createXMLByDOM(sportBean)
            } catch (e: Exception) {
                AppLogger.log("strava upload: $e")
                StringUtils.sendEvent("STRAVA_SHARE_FAILED", EventBus.getDefault())
            }
        }.start()
    }

    override fun onError(e: Throwable) {
        AppLogger.log("strava refresh: $e")
        StringUtils.sendEvent("STRAVA_SHARE_FAILED", EventBus.getDefault())
    }

    override fun onComplete() {
    }
}
