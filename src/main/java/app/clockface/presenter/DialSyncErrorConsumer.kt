/*
 * Logs a failed or rejected dial check, then asks the view to show loading.
 */
package app.clockface.presenter

import app.util.AppLogger
import io.reactivex.functions.Consumer

class DialSyncErrorConsumer(val presenter: DialListPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        AppLogger.logger.error("请求表盘失败 ${t as Throwable}")
        presenter.view?.showLoading()
    }
}
