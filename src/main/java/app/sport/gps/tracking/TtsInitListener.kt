/*
 * Once the speech engine reports its init status, starts a four-tick countdown. Each tick goes to
 * CountDownObserver, and completion runs CountDownCompleteAction.
 */
package app.sport.gps.tracking

import android.speech.tts.TextToSpeech
import app.util.AppLogger
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Text-To-Speech initialization callback for GPS sport activity.
 * Once initialization reports back, kicks off the countdown sequence.
 * @description TextToSpeech初始化监听
 */
internal class TtsInitListener(
    private val activity: GpsSportActivity
) : TextToSpeech.OnInitListener {

    override fun onInit(status: Int) {
        AppLogger.logger.info("OnInitListener:  status = $status")
        if (status == TextToSpeech.SUCCESS) {
            AppLogger.logger.info("初始化成功")
        }
        // The countdown starts even when status is not SUCCESS. It emits 0 to 3 one second apart,
        // the first at once, on the main thread, and the disposable is kept on the activity.
        activity.timerDisposable = Flowable.intervalRange(
            0L, 4L, 0L, 1L, TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(CountDownObserver<Any?>(activity))
            .doOnComplete(CountDownCompleteAction(activity))
            .subscribe()
    }
}
