package com.dradanor.orunningplus.function.main.startSport

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.location.GnssStatus
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.event.MessageEvent
import app.util.AppLogger
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseFragment
import org.greenrobot.eventbus.EventBus

/**
 * The start-sport tab of the main screen: a title bar over StartSportFragment, which it hosts in
 * start_sport_container. While the tab is shown and location may be used, it follows the GPS
 * satellites in view and posts their number as "UPDATE_TYPE_GPS_COUNT", which the page shows as
 * its GPS signal.
 */
class StartSportContainerFragment : BaseFragment() {

    /** Created once per instance of this fragment and put back into the container on each view. */
    private val startSportFragment: Fragment = StartSportFragment()

    private var gnssCallback: GnssStatus.Callback? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_start_sport_container
    }

    override fun initInjector() {

    }

    override fun initView() {
        if (getNavBackColor1() != "") {
            requireView().findViewById<RelativeLayout>(R.id.toolbar)
                .setBackgroundColor(ThemeColorHelper.parse(getNavBackColor1()))
            requireView().findViewById<TextView>(R.id.toolbar_title)
                .setTextColor(ThemeColorHelper.parse(getglobalTextColor1()))
            val backGroundColorLists = backGroundColorLists
            // Two colours give a left-to-right gradient, as on the other tabs; otherwise the first.
            if (backGroundColorLists != null && backGroundColorLists.size == 2) {
                requireView().findViewById<LinearLayout>(R.id.fragment_start_sport_container_bg).background =
                    GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(ThemeColorHelper.parse(backGroundColorLists[0]), ThemeColorHelper.parse(backGroundColorLists[1]))
                    )
            } else if (!backGroundColorLists.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.fragment_start_sport_container_bg)
                    .setBackgroundColor(ThemeColorHelper.parse(backGroundColorLists[0]))
            }
        }
        requireView().findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.gpssport_title)

        if (childFragmentManager.findFragmentById(R.id.start_sport_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.start_sport_container, startSportFragment)
                .commit()
        }
    }

    override fun lazyLoadData() {
    }

    override fun viewResume() {
        startGpsSignal()
    }

    override fun onPause() {
        super.onPause()
        stopGpsSignal()
    }

    /**
     * Follows the satellites in view once location may be used; without the permission the page
     * keeps showing no signal.
     */
    private fun startGpsSignal() {
        if (gnssCallback != null) return
        val context = context ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
        val callback = object : GnssStatus.Callback() {
            override fun onSatelliteStatusChanged(status: GnssStatus) {
                EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_GPS_COUNT", status.satelliteCount))
            }
        }
        try {
            if (locationManager.registerGnssStatusCallback(callback, Handler(Looper.getMainLooper()))) {
                gnssCallback = callback
            }
        } catch (e: SecurityException) {
            AppLogger.log("GPS 状态不可用 $e")
        }
    }

    private fun stopGpsSignal() {
        val callback = gnssCallback ?: return
        gnssCallback = null
        (context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.unregisterGnssStatusCallback(callback)
    }
}
