package app.sport.core.util

import app.util.AppLogger
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Logs the server's answer to a firmware update state report; nothing waits on it. */
class ReportStateCallback : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val body = response.body()?.use { it.string() }
        AppLogger.log("升级状态反馈 返回 ${response.code()} $body")
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        AppLogger.error("升级状态反馈 失败", t)
    }
}
