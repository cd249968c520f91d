/*
 * Reads the typed key, makes sure a server address and the device's parameters are at hand, then
 * asks the firmware server for its time and hands the answer to KeyAuthorizeConsumer on the main
 * thread. Only one request is kept at a time: a new check cancels the one still running, and
 * leaving the screen cancels it as well. Errors go to AuthorizeErrorConsumer, and completion does
 * nothing further.
 */
package com.dradanor.orunningplus.function.key

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.firmware.update.api.FirmwareApi
import app.key.check.AuthorizeErrorConsumer
import app.key.check.EmptyAction
import app.key.check.KeyAuthorizeConsumer
import app.util.AppLogger
import app.util.RetrofitClients
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The test key screen: a key typed here is checked by the firmware server (remote config
 * "otav2_url"). The server's time is asked first; KeyAuthorizeConsumer then signs it and sends the
 * key, and KeyTestSuccessConsumer keeps the key (TEST_KEY_VALUE) only when the server accepts it.
 */
class KeyCheckActivity : BaseActivity() {

    /** The server's time in seconds, set by KeyAuthorizeConsumer before the key is sent. */
    var serverTime: Long = System.currentTimeMillis() / 1000

    /**
     * The running server-time request, kept so that a repeated tap or onDestroy can cancel it.
     */
    private var request: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_key_check

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back_key).setOnClickListener(this)
        findViewById<Button>(R.id.bt_key_check).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initInfo() {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back_key -> finish()
            R.id.bt_key_check -> checkKey()
        }
    }

    /**
     * An empty key stops here with a toast, before anything is sent over the network.
     */
    private fun checkKey() {
        val key = findViewById<EditText>(R.id.et_key).text.toString().trim()
        if (key.isEmpty()) {
            showToast(R.string.key_test_empty)
            return
        }
        val url = OSportApplciation.firebaseRemoteConfig.getString("otav2_url")
        val serverParameter = OSportApplciation.serverParameter
        // A config value that does not begin with "http", or device parameters that are not loaded
        // yet, end the check with the network error toast instead of a request.
        if (!url.startsWith("http") || serverParameter == null) {
            AppLogger.log("key 测试: 没有服务器地址或参数 $url")
            showToast(R.string.network_error)
            return
        }
        // Cancels any earlier check, so only the answer to the latest tap reaches
        // KeyAuthorizeConsumer.
        request?.dispose()
        // The device fields, package name and version code go with the time request; the call runs
        // on the io scheduler and its result comes back on the main thread, where the consumer can
        // touch the activity.
        request = RetrofitClients.getInstance().retrofitFor(url).create(FirmwareApi::class.java)
            .getServerTime(
                serverParameter.androidId,
                serverParameter.phoneModel,
                serverParameter.phoneOsVersion,
                serverParameter.btAddress,
                serverParameter.fiId,
                serverParameter.getLang(),
                packageName,
                ThemeColorHelper.getInstance().versionCode(this).toString()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(KeyAuthorizeConsumer(this, key, OSportApplciation.serverParameter), AuthorizeErrorConsumer, EmptyAction)
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }
}
