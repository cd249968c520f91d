/*
 * Handles pull-to-refresh on the dial list. It refuses while a dial is being sent, then checks for
 * an active network. If one exists, it empties the fragment's four dial lists before asking the
 * presenter to load dial data again. With no presenter, it falls back to the fragment's
 * lazyLoadData.
 */
package app.clockface.dial

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.util.AppLogger
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.main.clockface.MassiveDialFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class DialRefreshListener(private val fragment: MassiveDialFragment) : OnRefreshListener {
    /**
     * The layout is told to end its refresh animation after 1000 ms whichever path follows, so no
     * branch below leaves the spinner running.
     */
    override fun onRefresh(it: RefreshLayout) {
        (it as SmartRefreshLayout).finishRefresh(1000)
        if (fragment.sending) {
            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.srl_dial).finishRefresh()
            fragment.showToast(fragment.getString(R.string.dial_send_tip))
            return
        }
        if (fragment.mPresenter != null) {
            AppLogger.debug("mPresenter 发起请求")
            val connectManager =
                fragment.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network: Boolean
            // From API 23, a network counts only when its capabilities report Wi-Fi, cellular or
            // Ethernet transport; older releases use the active NetworkInfo and its connected
            // state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val capabilities = connectManager
                    .getNetworkCapabilities(connectManager.activeNetwork)
                network = capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            } else {
                val activeNetwork = connectManager.activeNetworkInfo
                network = activeNetwork != null && activeNetwork.isConnected
            }
            if (network) {
                fragment.localDials.clear()
                fragment.kctDials.clear()
                fragment.crpDials.clear()
                fragment.fitCloudDials.clear()
                fragment.mPresenter.loadDialData()
            } else {
                AppLogger.error("网络未连接 请求表盘 ")
            }
        } else {
            AppLogger.debug("mPresenter 未初始化")
            fragment.lazyLoadData()
        }
    }
}
