/*
 * RxJava action that only logs that sending contacts succeeded.
 */
package app.device.sync

import app.util.AppLogger
import io.reactivex.functions.Action

object LogSendSuccessAction : Action {


	override fun run() {
		AppLogger.logger.log("联系人发送成功 ")
	}
}
