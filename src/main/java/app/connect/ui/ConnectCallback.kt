/*
 * OkHttp callback that stores the response body text in the connect activity's shieldJson, which
 * the device click handler later searches. Failures are only logged.
 */
package app.connect.ui

import app.util.AppLogger
import com.dradanor.orunningplus.function.connect.ConnectActivity
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ConnectCallback(val activity: ConnectActivity) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        AppLogger.logI("请求失败")
    }

    override fun onResponse(call: Call, response: Response) {
        val body = response.body()
        if (body != null) {
            activity.shieldJson = body.string()
            AppLogger.logI("网页返回")
        }
    }
}
