/*
 * Error consumer that casts its argument to Throwable and logs it with a contact-send-failure
 * message.
 */
package app.device.sync

import app.support.text.StringUtils
import app.util.AppLogger
import io.reactivex.functions.Consumer

object SendErrorLogger : Consumer<Any?> {


	override fun accept(t: Any?) {
		StringUtils.logThrowable(
			"联系人发送失败  ",
			t as Throwable,
			AppLogger.logger
		)
	}
}
