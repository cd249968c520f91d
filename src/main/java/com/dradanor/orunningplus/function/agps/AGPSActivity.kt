/*
 * On opening, the screen reads the stored support flag and the live connection once and shows
 * both. The update button is offered only when both hold. An update downloads on an IO thread into
 * the cache file agps.dat, then hands the path to the device manager on the main thread. A
 * separate timer runs alongside the download and is disposed when it ends either way.
 */
package com.dradanor.orunningplus.function.agps

import android.view.View
import android.widget.TextView
import app.agps.AgpsTimeoutAction
import app.agps.ErrorSink
import app.agps.LongSink
import app.device.sync.BleDeviceManager
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * AGPS (assisted GPS): whether the bound watch takes assisted GPS data (the watch reports it in
 * its functions, stored as "device_support_agps") and whether it is connected to receive it. Its
 * update downloads the AGPS file from the remote-config address "agps_url" and pushes it to the
 * connected watch.
 */
class AGPSActivity : BaseActivity() {

    /**
     * The running download, kept so that a new update or onDestroy can dispose it.
     */
    private var download: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_agps

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_agps), true)
        findViewById<View>(R.id.tv_agps_update).setOnClickListener { updateAgps() }
    }

    override fun initData() {
        val supported = PreferenceStore.getBoolean("device_support_agps", false)
        val connected = BleDeviceManager.getInstance().isManagerConnected()
        findViewById<TextView>(R.id.tv_agps_support).setText(
            if (supported) R.string.agps_supported else R.string.agps_not_supported
        )
        findViewById<TextView>(R.id.tv_agps_state).setText(
            if (connected) R.string.agps_connected else R.string.device_state_not_conn
        )
        // For example, a watch that is supported but disconnected shows the not-connected text and
        // hides the update button.
        findViewById<View>(R.id.tv_agps_update).visibility = if (supported && connected) View.VISIBLE else View.GONE
    }

    private fun updateAgps() {
        val state = findViewById<TextView>(R.id.tv_agps_state)
        state.setText(R.string.agps_downloading)
        // A download still running when the timer ends has timed out; the timer's end says so.
        val timeout = Observable.timer(DOWNLOAD_TIMEOUT_S, TimeUnit.SECONDS).subscribe(LongSink, ErrorSink, AgpsTimeoutAction)
        val file = File(cacheDir, "agps.dat")
        // With the earlier download disposed, a second tap restarts the work instead of running
        // two downloads into the same file.
        download?.dispose()
        download = Observable.fromCallable {
            val request = Request.Builder().url(OSportApplciation.getRemoteConfig().getString("agps_url")).build()
            // The call timeout equals the timer's length, so the HTTP call fails by itself after
            // 60 seconds. The use block closes the response.
            OkHttpClient.Builder().callTimeout(DOWNLOAD_TIMEOUT_S, TimeUnit.SECONDS).build().newCall(request).execute().use {
                if (!it.isSuccessful) throw IOException("AGPS download: HTTP ${it.code()}")
                // The whole body is read into memory and then written, replacing any earlier
                // agps.dat.
                file.writeBytes(it.body()!!.bytes())
            }
            file.path
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { timeout.dispose() }
            .subscribe({ path ->
                BleDeviceManager.getInstance().sendAgpsFile(path)
                // The sent text appears once the path is handed to the device manager; the
                // transfer to the watch is not awaited here.
                state.setText(R.string.agps_sent)
            }, { error ->
                ErrorSink.accept(error)
                // Any failure, an HTTP error included, goes to ErrorSink and ends with the failed
                // text.
                state.setText(R.string.agps_download_failed)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here drops a result that would otherwise arrive after the screen is gone.
        download?.dispose()
    }

    companion object {
        /**
         * In seconds; it sets both the timer and the HTTP call timeout.
         */
        private const val DOWNLOAD_TIMEOUT_S = 60L
    }
}
