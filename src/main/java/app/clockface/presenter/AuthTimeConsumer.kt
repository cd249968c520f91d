/*
 * Takes the server-time response as a FirmAuthorization and stores its time as the presenter's
 * access time limit.
 */
package app.clockface.presenter

import com.dradanor.orunningplus.bean.FirmAuthorization
import io.reactivex.functions.Consumer

class AuthTimeConsumer(val presenter: DialListPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        presenter.accessTimeLimit = (t as FirmAuthorization).time
    }
}
