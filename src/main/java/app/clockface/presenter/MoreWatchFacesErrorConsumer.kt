/*
 * Logs a failed FitCloud dial-store request as a Throwable and asks any attached view to show
 * loading.
 */
package app.clockface.presenter

import app.util.AppLogger
import io.reactivex.functions.Consumer

class MoreWatchFacesErrorConsumer(val presenter: DialListPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        AppLogger.logger.error("requestMoreWatchFaces: 请求表盘失败 ${t as Throwable}")
        presenter.view?.showLoading()
    }
}
