/*
 * On a failed server-time request, tells any attached view to show loading.
 */
package app.clockface.presenter

import io.reactivex.functions.Consumer

class AuthErrorConsumer(val presenter: DialListPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        presenter.view?.showLoading()
    }
}
