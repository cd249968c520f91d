/*
 * Handles a refresh of the dial screen. While a send is running it only shows a toast. Otherwise
 * it checks for a usable network and, when online, empties the fragment's cloud, local, cloud-fit
 * and custom dial lists before asking the presenter to load dial data again. Offline it only logs
 * and keeps the current lists, and if the presenter is not yet set, lazyLoadData is called
 * instead.
 */
package app.clockface.dial

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.util.AppLogger
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ClockFaceRefreshListener(private val fragment: ClockFaceFragment) : b.x.a.b.d.e.f {
    override fun a(refreshLayout: b.x.a.b.d.b.f) {
        (refreshLayout as SmartRefreshLayout).l(1000)
        if (fragment.getIsSending()) {
            fragment.getView()!!.findViewById<SmartRefreshLayout>(R.id.srl_dial).k()
            val content = fragment.getString(R.string.dial_send_tip)
            fragment.showToast(content)
        } else {
            fragment.mPresenter?.let {
                AppLogger.info("mPresenter 发起请求")
                val connectivityManager = fragment.getMActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val isOnline: Boolean
                // From API 23 (M) onward, the active network counts as online only if it reports a
                // cellular, Wi-Fi or Ethernet transport; older releases fall back to
                // NetworkInfo.isConnected. A null capabilities or info object counts as offline.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    isOnline = if(networkCapabilities != null) {
                        (networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))

                    }else {false
                    }
                } else {
                    val networkInfo = connectivityManager.activeNetworkInfo
                    isOnline = networkInfo?.isConnected ?: false
                }

                if(isOnline){
                    // All four lists are emptied before the load starts, so nothing from the
                    // previous load remains in them.
                    fragment.cloudDials.clear()
                    fragment.localDials.clear()
                    fragment.cloudFitDials.clear()
                    fragment.customDials.clear()
                    fragment.mPresenter!!.loadDialData()
                } else{
                    AppLogger.warn("网络未连接 请求表盘 ")
                }
            } ?: kotlin.run {
                AppLogger.info("mPresenter 未初始化")
                fragment.lazyLoadData()
            }
        }
    }
}
