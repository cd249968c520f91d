/*
 * Shows a FitCloud dial-store response on the view when its errorCode is 0; any other code is
 * logged and otherwise ignored.
 */
package app.clockface.presenter

import app.util.AppLogger
import com.dradanor.orunningplus.bean.DialFitCloudBean
import io.reactivex.functions.Consumer

class MoreWatchFacesConsumer(val presenter: DialListPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        AppLogger.logger.debug("requestMoreWatchFaces: it = $t")
        if ((t as DialFitCloudBean).errorCode == 0) {
            presenter.view?.showCloudDial(t)
        }
    }
}
