/*
 * Shows one recorded workout: summary figures, heart-rate zones, cadence, stride and pace charts,
 * per-kilometre split bars and, when GPS points exist, a Google Map with the route and numbered
 * kilometre markers. The workout arrives as a sticky EventBus MessageEvent; onGetEvent stores the
 * SportBean and its GPS points from Realm, then showSportDetail fills the summary and the heart,
 * cadence and stride charts. onMapReady is called back by the map fragment requested in initView
 * and reads the same stored bean and points to draw the route, build the pace chart and splits,
 * and reset the tab titles. If the bean or points are not known yet, onMapReady only stores the
 * map. A Strava button either opens an authorize page in a web view or refreshes a stored token.
 */
package com.dradanor.orunningplus.function.details.sportDetails

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.conekt.nimble.R
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import app.util.DateUtils as DateFormatter
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.SportHrBean
import com.dradanor.orunningplus.bean.SportStepBean
import app.constants.CacheDirs
import com.dradanor.orunningplus.config.SportType
import app.event.MessageEvent
import com.dradanor.orunningplus.function.strava.StravaRefreshCallback
import com.dradanor.orunningplus.function.strava.StravaService
import com.dradanor.orunningplus.function.web.WebViewActivity
import app.device.sync.DeviceManager
import app.device.sync.GpsQuery
import app.device.sync.SportHrQuery
import app.device.sync.SportStepQuery
import app.util.AppConfig
import app.util.AppLogger
import app.util.DateUtils.DateConverter
import app.util.PaceFormatter as PaceUtils
import app.util.PreferenceStore
import app.util.ResourceHelper
import app.util.RetrofitClients
import app.util.ThemeColorHelper
import com.dradanor.orunningplus.view.Progress.ProgressBar
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.dradanor.orunningplus.view.them.ToolbarTextView
import app.common.util.AvatarRenderer
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.querySorted
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Sort
import kotlinx.android.synthetic.main.activity_sport_details.*
import kotlinx.android.synthetic.main.activity_sport_details.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale

/**
 * Implements OnMapReadyCallback so that the map fragment looked up in initView hands its map to
 * onMapReady on this activity. themeColor and backGroundColorLists are not declared here and come
 * from BaseActivity. Their null checks decide whether any theme tinting happens at all.
 */
class SportDetailsActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * GPS points collected since the last kilometre marker in onMapReady. It starts with the first
     * point and is cleared each time a lap marker is placed.
     */
    private var segmentGps = ArrayList<GpsBean>()

    /**
     * Resolved from the application context when the activity object is constructed, then appended
     * after each heart-rate zone duration.
     */
    private val minuteShortText = OSportApplciation.appCompanion.getContext().resources.getString(R.string.minuteshort)

    /**
     * Read once at construction. When it is false, initView hides the kcal row.
     */
    private val showKcal = AppConfig.getInstance().isShowCalories()
    /**
     * Read once at construction. initView combines it with isNightMode when colouring the title
     * bar.
     */
    private val useThemeBackground = AppConfig.getInstance().isRemoteThemeHomeCardColor()
    /**
     * Night-mode preference read once at construction. Because it is a val, a change made while
     * this screen is open is not seen.
     */
    private val isNightMode = PreferenceStore.getInstance().getBoolean("IS_NIGHT", false)

    override fun getLayoutId(): Int {
        return R.layout.activity_sport_details
    }

    /**
     * Left empty. This screen's data comes from the sticky event handled in onGetEvent.
     */
    override fun initInfo() {
    }

    /**
     * Strava client id parsed from remote config in initData. It stays 0 when the remote key is
     * empty, and 0 is then sent in the authorize URL.
     */
    private var stravaClientId = DEFAULT_INT_ZERO
    /**
     * Strava client secret from remote config. initData stores a single space rather than an empty
     * string when the key is empty.
     */
    private var stravaClientSecret = ""
    /**
     * Workout on display. It is set by onGetEvent and read again by onMapReady, which does its GPS
     * work only when this is non-null.
     */
    private var sportBean: SportBean? = null
    /**
     * Scratch text reused for several values: first the average pace or speed, then the fastest
     * value. Each TextView must read it before the next assignment overwrites it. It starts as a
     * zero pace.
     */
    private var avgPaceText: String = "00'00\""
    /**
     * Assigned in onMapReady and null until the fragment has delivered its map. The share button
     * and the drawing code check it before use.
     */
    private var googleMap: GoogleMap? = null
    private var mapFragment: SupportMapFragment? = null

    /**
     * Pace chart points. x is elapsed seconds; y is a negated pace, or a speed for models 4 and 6.
     * onMapReady fills it from GPS points and replaces everything when step records exist.
     */
    private val paceEntries = mutableListOf<Entry>()
    /**
     * Heart-rate chart points, cleared and rebuilt by dynamicSetHeartRate inside showSportDetail.
     */
    private val heartEntries = mutableListOf<Entry>()
    /**
     * 步频
     */
    private val cadenceEntries = mutableListOf<Entry>()

    /**
     * 步长
     */
    private val strideEntries = mutableListOf<Entry>()
    /**
     * Route coordinates in recording order. onMapReady appends them and uses them for the
     * polyline, the camera centre and the start and end markers. initView also checks whether it
     * is empty to decide if a Chart tab is offered.
     */
    private var routePoints = ArrayList<LatLng>()
    private val gpsListPoint = ArrayList<GpsBean>()
    /**
     * GPS points of the current workout, queried from Realm in onGetEvent. When it is null or
     * empty, showSportDetail shows a static picture instead of the map area.
     */
    private var gpsList: List<GpsBean>? = null

    /**
     * Kilometres covered since the last lap marker. onMapReady adds each segment's length and
     * subtracts 1 whenever the total passes 1, so the fractional remainder carries into the next
     * lap.
     */
    private var remainderDistance: Float = 0F

    companion object {
        const val DEFAULT_INT_ZERO = 0
    }

    /**
     * Colours the tab strip, selects the first tab and scrolls the page when a tab is chosen. The
     * index mapping is fixed whatever titles are set: 0 goes to the top, 1 to ll_detail and 2 to
     * ll_report, so the title order must match. onMapReady calls this again after it changes the
     * titles.
     */
    fun initTabStrip() {
        nts_date.setActiveColor(ContextCompat.getColor(OSportApplciation.appCompanion.getContext(), R.color.icon_green_color))
        nts_date.setTabIndex(0, true)

        nts_date.setOnTabStripSelectedIndexListener(object : NavigationTabStrip.OnTabStripSelectedIndexListener {
            override fun onStartTabSelected(title: String, index: Int) {
            }

            // Only the end-of-selection callback acts; the start callback is left empty.
            override fun onEndTabSelected(title: String, index: Int) {
                val detAppLogger = AppLogger.logger
                detAppLogger.log("页面切换 title $title" + "  Int $index ")
                when (index) {
                    /**
                     * 移动到顶部
                     */
                    0 -> {
                        (findViewById<ScrollView>(R.id.scrollView)).fullScroll(ScrollView.FOCUS_UP)
                    }
                    // getTop is measured within ll_detail's parent, so this offset matches the
                    // scroll position only relative to that parent.
                    1 -> {
                        (findViewById<ScrollView>(R.id.scrollView)).scrollTo(0, (findViewById<LinearLayout>(R.id.ll_detail)).getTop())
                    }
                    2 -> {
                        (findViewById<ScrollView>(R.id.scrollView)).scrollTo(0, (findViewById<LinearLayout>(R.id.ll_report)).getTop())
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Wires the toolbar buttons, chooses the tab titles, requests the map asynchronously and
     * applies the theme colours. The map does not exist yet at this point, so route drawing and
     * the pace chart are left to onMapReady.
     */
    override fun initView() {
        // Registers this activity for the MessageEvent subscriber below. onDestroy unregisters it.
        registerEventBus(this)

        iv_back.setColorFilter(ContextCompat.getColor(OSportApplciation.appCompanion.getContext(), R.color.toolbarIconColor))
        iv_back.setOnClickListener {
            finish()
        }

        AppLogger.logger.log("运动详情 $sportBean ")

        iv_strava.setColorFilter(ContextCompat.getColor(OSportApplciation.appCompanion.getContext(), R.color.toolbarIconColor))
        iv_strava.setOnClickListener {
            onClickStrava()
        }

        // A single Overview tab is used when the app's package name equals one fixed value.
        // Otherwise a Chart tab is added only if route points are already present. When GPS points
        // exist, onMapReady later replaces these titles with Map, Overview and Chart in every
        // case.
        if (ThemeColorHelper.getAccessor().getPackageName(OSportApplciation.appCompanion.getContext()) == "com.dradanor.gojiactive") {
            nts_date.setTitles(R.string.overview)
        } else if (routePoints.isNotEmpty())
            nts_date.setTitles(R.string.overview, R.string.chart)
        else
            nts_date.setTitles(R.string.overview)

        initTabStrip()

        // The `as` cast throws if fl_map_detail is not a SupportMapFragment. getMapAsync later
        // passes the map to onMapReady on this activity.
        mapFragment = supportFragmentManager.findFragmentById(R.id.fl_map_detail) as SupportMapFragment
        mapFragment!!.getMapAsync(this@SportDetailsActivity)
        fl_map_container.setScrollView(findViewById(R.id.scrollView))

        tv_heart_str.text = "${OSportApplciation.appCompanion.getContext().resources.getString(R.string.today_avg)} ${OSportApplciation.appCompanion.getContext().resources.getString(R.string.manage_hr)}"

        // Sharing has two paths. When the static workout picture is visible (no GPS), the whole
        // screen is shared through ResourceHelper. Otherwise a map snapshot and a bitmap of
        // ll_detail are combined and shared. On the map path nothing happens while googleMap is
        // still null.
        iv_share.setOnClickListener(View.OnClickListener {
            if (iv_imageView.visibility == View.VISIBLE) {
                ResourceHelper.getAccessor().shareScreen(this@SportDetailsActivity, this@SportDetailsActivity)
            } else {
                if (this@SportDetailsActivity.googleMap != null) {
                    // snapshot reports back asynchronously, so the combined bitmap is built and
                    // shared inside the callback rather than right after this call.
                    this@SportDetailsActivity.googleMap?.snapshot(object : GoogleMap.SnapshotReadyCallback {
                        override fun onSnapshotReady(bitmap: Bitmap?) {
                            val arrays = ArrayList<Bitmap>()
                            // The non-null assertion throws if the map hands back no snapshot
                            // bitmap.
                            arrays.add(bitmap!!)
                            arrays.add(AvatarRenderer.getViewBitmap(findViewById<LinearLayout>(R.id.ll_detail)))
                            val detAppLogger = AppLogger.logger
                            detAppLogger.log("initView:  color = ${ResourceHelper.getAccessor().getString(R.color.white)}")
                            // The images are combined by AvatarRenderer.drawMultiV with a colour
                            // string. White is the default. Only themes named black or gray, and
                            // only when the theme has a global text colour, switch to
                            // homeCellBackColor.
                            var bitmap = AvatarRenderer.drawMultiV(ResourceHelper.getAccessor().getString(R.color.white), arrays)
                            if (this@SportDetailsActivity.themeColor?.globalTextColor != null) {
                                if (this@SportDetailsActivity.themeColor?.themeName == "black") {
                                    bitmap = AvatarRenderer.drawMultiV(this@SportDetailsActivity.themeColor?.homeCellBackColor, arrays)
                                } else if (this@SportDetailsActivity.themeColor?.themeName == "gray") {
                                    bitmap = AvatarRenderer.drawMultiV(this@SportDetailsActivity.themeColor?.homeCellBackColor, arrays)
                                } else {
                                    bitmap = AvatarRenderer.drawMultiV(ResourceHelper.getAccessor().getString(R.color.white), arrays)
                                }
                            }

                            ResourceHelper.getAccessor().shareBitmap(bitmap, this@SportDetailsActivity)
                        }
                    })
                }
            }
            Handler(Looper.getMainLooper()).postDelayed(Runnable { }, 1000L)
        })

        // Theme tinting runs only when the theme defines globalTextColor. Primary values and icons
        // take globalTextColor, and secondary labels take grayTextColor. The sport-type title is
        // recoloured only for themes not named white.
        if (themeColor?.globalTextColor != null) {
            /**
             * tint
             */
            if (themeColor?.themeName != "white") {
                (findViewById<ToolbarTextView>(R.id.tv_sport_type)).setTextColor(themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) })
            }
            (findViewById<ImageView>(R.id.iv_share)).setColorFilter(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<ImageView>(R.id.iv_strava)).setColorFilter(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<NavigationTabStrip>(R.id.nts_date)).setInactiveColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            /**
             * textcolor
             */
            (findViewById<TextView>(R.id.tv_distance)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.tv_user_name)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.tv_sport_hr)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.tv_sport_details_time)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.tv_sport_details_pace)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            (findViewById<TextView>(R.id.tv_unit)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            (findViewById<TextView>(R.id.tv_kcal)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.tv_sport_details_distance)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            (findViewById<ThemeTextView>(R.id.tv_steps2)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            // From here, labels and units use grayTextColor, while the values and the heart-zone
            // texts use globalTextColor.
            tv_heart_str.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.grayTextColor))
            (findViewById<TextView>(R.id.tv_total)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.grayTextColor))
            (findViewById<TextView>(R.id.tv_pace_str)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.grayTextColor))
            (findViewById<TextView>(R.id.tv_sport_details_distance_suffix)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.grayTextColor))
            (findViewById<TextView>(R.id.tv_total2)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.grayTextColor))

            (findViewById<TextView>(R.id.tv_sport_time)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.grayTextColor))
            (findViewById<TextView>(R.id.tv_str_km)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.grayTextColor))

            (findViewById<TextView>(R.id.tv_sport_details_calories)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.tv_sport_hr_max)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.tv_sport_hr_min)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.rl_sport_hr_min2)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.iv_sport_hr_max_suffix)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            // The zone labels inside ll_heart are reached through the view-scoped synthetic
            // accessors imported for this layout.
            ll_heart.tv_heart_1.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_heart_2.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_heart_3.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_heart_4.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_heart_5.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_heart_6.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_sport_chart_hr_zone.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_hr_max.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_heart_rate_threshold.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_heart_rate_aerobic.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_heart_rate_easy.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_heart_rate_warmup.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            ll_heart.tv_heart_rate_nozone.setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            (findViewById<TextView>(R.id.heart_chart_fastest)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.heart_chart_agerage)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            (findViewById<TextView>(R.id.tv_manage_hr)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            (findViewById<TextView>(R.id.ttv_title_pace)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            (findViewById<TextView>(R.id.ttv_avg_pace)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.ttv_fast_pace)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.tv_pace_1)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.tv_km_unit_pace)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.ttv_time_unit)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            (findViewById<TextView>(R.id.ttv_avg_cadence)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.ttv_fast_cadence)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.ttv_title_cadence)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            (findViewById<TextView>(R.id.ttv_title_stride)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.ttv_avg_stride)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.ttv_fast_stride)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))

            (findViewById<TextView>(R.id.tv_calories)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.globalTextColor))
            (findViewById<TextView>(R.id.tv_str_kcal)).setTextColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.grayTextColor))

            // Exactly two theme background colours give a left-to-right gradient. Any other count
            // uses only the first entry as a solid colour.
            if (backGroundColorLists != null && backGroundColorLists?.size == 2) {
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        ThemeColorHelper.getAccessor().parseColor(backGroundColorLists?.get(0)),
                        ThemeColorHelper.getAccessor().parseColor(backGroundColorLists?.get(1)))
                )
                (findViewById<LinearLayout>(R.id.ll_sport_bgk)).background = gradientDrawable
            } else {
                (findViewById<LinearLayout>(R.id.ll_sport_bgk)).setBackgroundColor(ThemeColorHelper.getAccessor().parseColor(backGroundColorLists?.get(0)))
            }

            // Themes other than white colour the title bar with navBackColor. The following line
            // applies the same colour again when the remote card-colour flag is on and night mode
            // is off.
            if (themeColor?.themeName != "white") {
                (findViewById<RelativeLayout>(R.id.rl_title)).setBackgroundColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.navBackColor))
                if (useThemeBackground && !isNightMode) (findViewById<RelativeLayout>(R.id.rl_title)).setBackgroundColor(ThemeColorHelper.getAccessor().parseColor(themeColor?.navBackColor))
            }
        }

        // In themes other than white, the back and share icons take navImageColor, replacing the
        // toolbar tint set earlier in this method.
        if (themeColor?.navImageColor != null) {
            if (themeColor?.themeName != "white") {
                (findViewById<ImageView>(R.id.iv_back)).setColorFilter(if (themeColor?.navImageColor == "" && TextUtils.isEmpty(themeColor?.navImageColor)) R.color.white else Color.parseColor(themeColor?.navImageColor))
                (findViewById<ImageView>(R.id.iv_share)).setColorFilter(if (themeColor?.navImageColor == "" && TextUtils.isEmpty(themeColor?.navImageColor)) R.color.white else Color.parseColor(themeColor?.navImageColor))
            }
        }

        // Hides the kcal row when the remote setting turns calories off. showSportDetail may hide
        // it again for certain models.
        if (!showKcal) {
            (findViewById<RelativeLayout>(R.id.rl_kcal)).visibility = View.GONE
        }
    }

    /**
     * Reads the Strava client credentials from Firebase Remote Config. They feed the authorize URL
     * in startStravaLogin and the token refresh in onClickStrava.
     */
    override fun initData() {
        val clientId = OSportApplciation.appCompanion.getFirebaseRemoteConfig().getString("strava_client_id")
        // An empty value gives 0. A non-empty value that is not an integer makes toInt throw
        // NumberFormatException.
        stravaClientId = if (clientId.isNotEmpty()) clientId.toInt() else 0
        val clientSecret = OSportApplciation.appCompanion.getFirebaseRemoteConfig().getString("strava_client_secret")
        stravaClientSecret = if (clientSecret.isEmpty()) " " else clientSecret
    }

    /**
     * Sticky subscriber, so it still receives the last posted MessageEvent when that event was
     * posted before registration. With POSTING, the view updates below run on whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "SPORT_DATE" -> {
                // The cast throws ClassCastException if the event data is not a SportBean.
                sportBean = event.data as SportBean
                val detAppLogger = AppLogger.logger
                detAppLogger.log("显示运动报表  $sportBean")
                sportBean?.let {
                    val id = it.id
                    // GPS points are loaded before showSportDetail because it tests gpsList to
                    // choose between the map area and a static picture. onMapReady reads the same
                    // list later.
                    gpsList = GpsBean().query(GpsQuery(id))
                    showSportDetail(it)
                }
            }
            "SPORT_GPS_DATE" -> {

                // Same flow as SPORT_DATE, but the tab strip is hidden and a Done button is shown
                // that closes the screen.
                nts_date?.visibility = View.GONE
                ttv_done?.visibility = View.VISIBLE
                sportBean = event.data as SportBean
                val detAppLogger = AppLogger.logger
                detAppLogger.log("显示运动报表  $sportBean")
                sportBean?.let {
                    val id = it.id
                    gpsList = GpsBean().query(GpsQuery(id))
                    showSportDetail(it)
                }
                ttv_done.setOnClickListener {
                    finish()
                }
            }
            "STRAVA_SHARE_FAILED" -> {
                // Strava upload outcomes are shown as alerts; the message text and icon depend on
                // which event type arrived.
                showAlert(OSportApplciation.appCompanion.getContext().resources.getString(R.string.sport_strava_share_fail), false, R.mipmap.icon_fail, true)
            }

            "STRAVA_SHARE_SUCCESS" -> {
                showAlert(getString(R.string.sport_strava_share_succeed), false, R.mipmap.icon_success, true)
            }

            else -> {}
        }
    }

    override fun onClick(v: View) {}

    /**
     * On every resume, brings the avatar above overlapping views and reloads the avatar and name
     * from the stored user info.
     */
    override fun onResume() {
        super.onResume()
        if (findViewById<CircleImageView>(R.id.sport_user_image) != null) {
            //设置view在最顶层显示
            findViewById<CircleImageView>(R.id.sport_user_image).bringToFront()
            val url = DeviceManager.getInstance().userInfo.iconPath
            val name = DeviceManager.getInstance().userInfo.name

            if (url != null) {
                // Glide loads the icon path into the circular avatar. With a null path, the
                // layout's own image stays.
                Glide.with(this).load(url).into(findViewById<CircleImageView>(R.id.sport_user_image))
            }
            if (name != null) tv_user_name?.text = name
        }
    }

    /**
     * Unregisters from EventBus, removes the map fragment only if it is currently visible, and
     * clears map overlays if a map was delivered.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)

        val fragment = supportFragmentManager.findFragmentById(R.id.fl_map_detail)
        if (fragment != null && fragment.isVisible) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commit()
        }

        if (googleMap != null) {
            googleMap?.clear()
        }
    }

    /**
     * Fills every non-map part of the screen for one workout: header picture or map area, type
     * title, distance, calories, time, steps, heart rate, pace or speed labels, which rows are
     * visible for the model, and the heart, cadence and stride charts. When GPS points exist,
     * onMapReady overwrites some pace labels afterwards.
     */
    fun showSportDetail(sport: SportBean) {
        AppLogger.logger.log("运动详情：$sport")
        // Without GPS points, the map area is replaced by a picture chosen from the workout model
        // and the user's gender.
        if (gpsList.isNullOrEmpty()) {
            iv_imageView.visibility = View.VISIBLE
            rl_map.visibility = View.GONE

            var geRes: Int
            sportBean?.let { sportBean ->
                val model = sportBean.model
                val gender = DeviceManager.getInstance().userInfo.gender
                var isMan = false
                // Only a gender value of 1 selects the male picture. A null gender or any other
                // value selects the female picture for models 1 to 7.
                if (gender != null && gender.toInt() == 1) isMan = true
                // Models 1 to 7 have separate male and female pictures, and models 8 to 22 have
                // one picture each. Any other model falls back to the male walking picture.
                geRes = if (model == 1) {
                    if (isMan) R.mipmap.map_walk_male else R.mipmap.map_walk_female
                } else if (model == 2) {
                    if (isMan) R.mipmap.map_running_male else R.mipmap.map_running_female
                } else if (model == 3) {
                    if (isMan) R.mipmap.map_runindoor_male else R.mipmap.map_runindoor_female
                } else if (model == 4) {
                    if (isMan) R.mipmap.map_climbing_male else R.mipmap.map_climbing_female
                } else if (model == 5) {
                    if (isMan) R.mipmap.map_crossrun_male else R.mipmap.map_crossrun_female
                } else if (model == 6) {
                    if (isMan) R.mipmap.map_cycling_male else R.mipmap.map_cycling_female
                } else if (model == 7) {
                    if (isMan) R.mipmap.map_swimming_male else R.mipmap.map_swimming_female
                } else if (model == 8) {
                    R.mipmap.map_badminton_male
                } else if (model == 9) {
                    R.mipmap.map_baseball_male
                } else if (model == 10) {
                    R.mipmap.map_basketball_male
                } else if (model == 11) {
                    R.mipmap.map_football_male
                } else if (model == 12) {
                    R.mipmap.map_skipping_male
                } else if (model == 13) {
                    R.mipmap.map_tabletennis_male
                } else if (model == 14) {
                    R.mipmap.map_volleyball_male
                } else if (model == 15) {
                    R.mipmap.map_yoga_male
                } else if (model == 16) {
                    R.mipmap.map_tennis
                } else if (model == 17) {
                    R.mipmap.map_rower
                } else if (model == 18) {
                    R.mipmap.map_elliptical
                } else if (model == 19) {
                    R.mipmap.map_stair_climber
                } else if (model == 20) {
                    R.mipmap.map_workout
                } else if (model == 21) {
                    R.mipmap.map_golf
                } else if (model == 22) {
                    R.mipmap.map_gym
                } else {
                    R.mipmap.map_walk_male
                }
                iv_imageView.setImageResource(geRes)
            }
        } else {
            iv_imageView.visibility = View.GONE
            rl_map.visibility = View.VISIBLE
        }
        // Model 16 has no case here, so, like unknown models, it gets the walking title.
        tv_sport_type.text = when (sport.model) {
            1 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_walk) }
            2 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_run) }
            3 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_runindoor) }
            4 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_hiking) }
            5 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_cross_run) }
            6 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_cycing) }
            7 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_swim) }
            8 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_badminton) }
            9 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_baseball) }
            10 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_basketball) }
            11 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_football) }
            12 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_skipping) }
            13 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_tabletennis) }
            14 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_volleyball) }
            15 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_yoga) }
            17 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_rower) }
            18 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_elliptical) }
            19 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_stairClimber) }
            20 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_workout) }
            21 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_golf) }
            22 -> { ResourceHelper.getAccessor().getString(R.string.sport_type_gym) }
            else -> { ResourceHelper.getAccessor().getString(R.string.sport_type_walk) }
        }

        // When CURR_UNIT is 1, distance is multiplied by 0.6213712 (for example 10.00 becomes
        // 6.21) and the unit label changes. Only the displayed number changes, not sport.distance.
        var num = sport.distance
        //Imperial
        if (PreferenceStore.getInstance().getInt("CURR_UNIT", 0) == 1) {
            num *= 0.6213712F
            tv_str_km.text = ResourceHelper.getAccessor().getString(R.string.imdistanceunit)
        }
        tv_distance.text = ThemeColorHelper.getAccessor().formatNumber("0.00", num)
        tv_sport_details_calories.text = ThemeColorHelper.getAccessor().formatNumber("0.00", sport.calories)
        tv_calories.text = ThemeColorHelper.getAccessor().formatNumber("0.00", sport.calories)
        // sportTime is treated as whole seconds and formatted as a duration.
        tv_sport_details_time.text = DateConverter.formatDuration(sport.sportTime.toInt())
        // This view shows the step count.
        tv_sport_details_distance.text = sport.step.toString()

        //动态heartrate
        val device = DeviceManager.getInstance().device()
        // For DEVICE_CRP devices, the average heart rate is recomputed from stored heart-rate
        // samples inside the workout window and written into sport.avgHeart, replacing the
        // recorded value. A workout without a start date gets 0, which later hides the heart rows.
        if (device.deviceType == "DEVICE_CRP") {
            val avgHr = if (sport.date != null) {
                val startDate = sport.date!!
                // The window ends sportTime seconds after the start. For example, sportTime 1800
                // adds 1,800,000 ms to the start timestamp.
                val endDate = Date(sport.sportTime * 1000 + sport.date!!.time)
                val heartRateBeans = HeartRateBean().querySorted("date", Sort.DESCENDING, HeartRateRangeFilter(startDate, endDate))
                AppLogger.logger.log(" hrs.size = ${heartRateBeans.size}  ")
                var sum = 0
                heartRateBeans.forEach { sum += it.heartrate }
                // The summed bpm values and the sample count go to AvatarRenderer.pageCount with 0
                // as the third argument, and its result, truncated to Int, becomes the average.
                AvatarRenderer.pageCount(sum, heartRateBeans.size, 0).toInt()
            } else {
                0
            }
            sport.avgHeart = avgHr
        }

        // The heart-rate rows show only when the device_support_hr preference is true and the
        // average is above 0. Otherwise all three rows are hidden.
        if (!PreferenceStore.getInstance().getBoolean("device_support_hr", false)) {
            rl_heart.visibility = View.GONE
            rl_sport_hr_max.visibility = View.GONE
            rl_sport_hr_min.visibility = View.GONE
        } else {
            if (sport.avgHeart > 0) {
                tv_sport_hr.text = "${sport.avgHeart} ${OSportApplciation.appCompanion.getContext().resources.getString(R.string.today_bpm_oneup)}"
                tv_sport_hr_max.text = "${sport.maxHeart} ${OSportApplciation.appCompanion.getContext().resources.getString(R.string.today_bpm_oneup)}"
                tv_sport_hr_min.text = "${sport.minHeart} ${OSportApplciation.appCompanion.getContext().resources.getString(R.string.today_bpm_oneup)}"
            } else {
                rl_heart.visibility = View.GONE
                rl_sport_hr_max.visibility = View.GONE
                rl_sport_hr_min.visibility = View.GONE
            }
        }

        //显示配速
        ttv_title_pace.text = ResourceHelper.getAccessor().getString(R.string.sport_chart_pace)
        // Defaults to a pace unit. The models 4 and 6 branch below replaces it with a per-hour
        // unit.
        ttv_unit_pace.text = "min/km"

        // There are three cases. Outdoor running models show average pace. Models 4 and 6 use
        // calcAvgPaceImperial with the average-speed label and also retitle the chart as real-time
        // speed. All other models use the same calcAvgPaceImperial text without retitling.
        if (SportType.OUTDOOR_RUN_MODELS.contains(sport.model)) {
            avgPaceText = PaceUtils.calcAvgPace(sport.distance, sport.sportTime)
            tv_unit.text = PaceUtils.getPaceUnit()
            tv_pace_str.text = ResourceHelper.getAccessor().getString(R.string.sport_avg_pace)
        } else if (sport.model != 4 && sport.model != 6) {
            avgPaceText = PaceUtils.calcAvgPaceImperial(sport.distance, sport.sportTime)
            tv_unit.text = PaceUtils.getImperialUnit()
            tv_pace_str.text = ResourceHelper.getAccessor().getString(R.string.gps_current_avgpeed)
        } else {
            avgPaceText = PaceUtils.calcAvgPaceImperial(sport.distance, sport.sportTime)
            tv_unit.text = PaceUtils.getImperialUnit()
            tv_pace_str.text = ResourceHelper.getAccessor().getString(R.string.gps_current_avgpeed)
            ttv_title_pace.text = ResourceHelper.getAccessor().getString(R.string.gps_current_realtimespeed)
            ttv_unit_pace.text = "${PaceUtils.getPaceUnit()}/h"
        }

        tv_sport_details_pace.text = avgPaceText
        ttv_avg_pace.text = "${getString(R.string.today_avg)} $avgPaceText"

        // The fastest value reuses avgPaceText. If maxPace is null, the fastest label repeats the
        // average text.
        val maxPace = sport.maxPace
        if (maxPace != null) {
            avgPaceText = PaceUtils.formatPace(maxPace.toFloat())
        }
        ttv_fast_pace.text = "${getString(R.string.sport_chart_pace_fast)} $avgPaceText"

        tv_sport_time.text = DateFormatter.format(sport.date, "yyyy-MM-dd HH:mm")
        tv_user_name.text = DeviceManager.getInstance().userInfo.name

        val id = sport.id
        // Queries the GPS points again, independently of gpsList. isSport means the workout has a
        // recorded route.
        val gpsList1 = GpsBean().query(GpsQuery(id))
        val isSport = !gpsList1.isEmpty()
        val sportMode = sport.model
        // Model 6 hides steps and, only when it has no route, shows calories in the distance slot.
        // Models 19 to 21 hide steps, distance, kcal and pace. Models 7 to 18 and 22 hide the same
        // rows and also show calories in the distance slot.
        if (sportMode == 6) {
            if (!isSport) {
                showCalories(sport)
            }
            rl_step.visibility = View.GONE
        } else if (sportMode == 21 || sportMode == 20 || sportMode == 19) {
            rl_step.visibility = View.GONE
            rl_distance.visibility = View.GONE
            rl_calories.visibility = View.VISIBLE
            rl_kcal.visibility = View.GONE
            rl_pace.visibility = View.GONE
        } else if (sportMode == 7
            || sportMode == 8
            || sportMode == 9
            || sportMode == 10
            || sportMode == 11
            || sportMode == 12
            || sportMode == 13
            || sportMode == 14
            || sportMode == 15
            || sportMode == 22
            || sportMode == 18
            || sportMode == 17
            || sportMode == 16) {
            rl_step.visibility = View.GONE
            rl_distance.visibility = View.GONE
            rl_pace.visibility = View.GONE
            rl_calories.visibility = View.VISIBLE
            rl_kcal.visibility = View.GONE
            showCalories(sport)
        }

        // A missing average pace hides the pace row whatever the model.
        if (sport.avgPace == null) {
            rl_pace.visibility = View.GONE
        }

        //动态设置心率区域
        fun dynamicSetHeartRate() {
            // dynamicSetHeartRate is a local function so it can read sport directly. It rebuilds
            // heartEntries, the zone bars and the heart chart from the workout's heart samples,
            // and does nothing when there are none.
            heartEntries.clear()
            val hrId = sport.id
            val stepsArrays = SportHrBean().query(SportHrQuery(hrId))
            val detAppLogger1 = AppLogger.logger
            detAppLogger1.log("显示运动报表：心率数据-》$stepsArrays")
            val sportTime = sport.sportTime.toInt()
            if (stepsArrays.isNotEmpty()) {
                ll_heart.visibility = View.VISIBLE

                var paceSportTime = 0
                // Samples are treated as evenly spread across the workout, with an integer-divided
                // interval. 600 s and 120 samples give 5 s each, so x runs 5, 10, …, 600. 100 s
                // with 120 samples gives 0, so every zone time stays 0.
                val paceHrInterval = sportTime / stepsArrays.size

                var heartRateFastest = 0F
                var heartRateAverage = 0F
                var heartRateAutomatic = 0F
                var heartRateEasy = 0F
                var heartRateWarmup = 0F
                var heartRateNoZone = 0F
                for (item in stepsArrays) {
                    paceSportTime += paceHrInterval
                    heartEntries.add(Entry(paceSportTime.toFloat(), (item.value).toFloat()))
                    //计算心率区域对应时间
                    if (178 < item.value)
                        heartRateFastest += paceHrInterval
                    else if (159 <= item.value && 178 >= item.value)
                        heartRateAverage += paceHrInterval
                    else if (139 <= item.value && 158 >= item.value)
                        heartRateAutomatic += paceHrInterval
                    else if (119 <= item.value && 138 >= item.value)
                        heartRateEasy += paceHrInterval
                    else if (99 <= item.value && 118 >= item.value)
                        heartRateWarmup += paceHrInterval
                    else
                        heartRateNoZone += paceHrInterval
                }

                // These labels show the stored maxHeart and avgHeart, not values taken from the
                // samples.
                heart_chart_fastest.text = "${getString(R.string.sport_chart_pace_fast)} ${sport.maxHeart}"
                heart_chart_agerage.text = "${getString(R.string.today_avg)} ${sport.avgHeart}"
                //心率区域
                val totalTime = sportTime.toFloat()
                // Each bar's fraction is the zone time over the whole workout time. For example,
                // 150 s in a zone of a 600 s workout gives 0.25.
                tv_heart_1.text = "${DateConverter.formatDuration(heartRateFastest.toInt())} $minuteShortText"
                pv_heart_1.setPercent(heartRateFastest / totalTime)

                tv_heart_2.text = "${DateConverter.formatDuration(heartRateAverage.toInt())} $minuteShortText"
                pv_heart_2.setPercent(heartRateAverage / totalTime)

                tv_heart_3.text = "${DateConverter.formatDuration(heartRateAutomatic.toInt())} $minuteShortText"
                pv_heart_3.setPercent(heartRateAutomatic / totalTime)

                tv_heart_4.text = "${DateConverter.formatDuration(heartRateEasy.toInt())} $minuteShortText"
                pv_heart_4.setPercent(heartRateEasy / totalTime)

                tv_heart_5.text = "${DateConverter.formatDuration(heartRateWarmup.toInt())} $minuteShortText"
                pv_heart_5.setPercent(heartRateWarmup / totalTime)

                tv_heart_6.text = "${DateConverter.formatDuration(heartRateNoZone.toInt())} $minuteShortText"
                pv_heart_6.setPercent(heartRateNoZone / totalTime)

                val color = ContextCompat.getColor(OSportApplciation.appCompanion.getContext(), R.color.pick_heart_color)
                val lineDataSet = LineDataSet(heartEntries, "")
                lineDataSet.color = color
                lineDataSet.setCircleColor(color)
                lineDataSet.lineWidth = 1F
                lineDataSet.setDrawFilled(true)
                lineDataSet.setDrawCircles(false)
                lineDataSet.fillColor = color
                lineDataSet.fillAlpha = 80
                lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER

                val xAxis = bc_heart_chart.xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                bc_heart_chart.axisRight.isEnabled = false
                bc_heart_chart.legend.isEnabled = false
                xAxis.setDrawGridLines(true)
                xAxis.setDrawAxisLine(false)
                xAxis.setLabelCount(6)
                xAxis.setAvoidFirstLastClipping(false)
                // A minimum of -0.5 leaves a margin before the first sample, which sits at x =
                // interval.
                xAxis.axisMinimum = -0.5F
                if (themeColor?.globalTextColor != null) {
                    xAxis.textColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                    xAxis.gridColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                }
                xAxis.valueFormatter = HeartFormatter()

                bc_heart_chart.description.isEnabled = false
                val yAxis = bc_heart_chart.axisLeft
                yAxis.setLabelCount(7)
                yAxis.setDrawZeroLine(false) //是否绘制0所在的网格线

                if (themeColor?.globalTextColor != null) {
                    yAxis.textColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                    yAxis.gridColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                    yAxis.axisLineColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                }
                // The y-axis uses a fixed 0–199 bpm range whatever the samples contain, so
                // readings above 199 fall outside the plotted area.
                yAxis.axisMinimum = 0F
                yAxis.axisMaximum = 199F
                yAxis.setDrawGridLines(false)
                yAxis.enableGridDashedLine(5F, 5F, 0F)

                val lineData = LineData(lineDataSet)
                lineData.setDrawValues(false)
                bc_heart_chart.data = lineData
                bc_heart_chart.invalidate() // 刷新
                bc_heart_chart.animateX(1000)
            }
        }
        dynamicSetHeartRate()

        // Cadence and stride each run their own query for the same step records.
        showCadence(sport)
        showStride(sport)
    }

    /**
     * Builds the cadence chart from step records. Each record contributes its steps per second,
     * plotted at its cumulative end time. With no records, nothing is shown or changed.
     */
    fun showCadence(sport: SportBean) {
        val id = sport.id
        val stepsArrays = SportStepBean().query(SportStepQuery(id))
        AppLogger.logger.log("查询到的步数数据：$stepsArrays")
        if (stepsArrays.isEmpty() == false) {
            cadenceEntries.clear()
            ll_cadence.visibility = View.VISIBLE
            var paceSportTime = 0
            var stepTempNum = 0
            var maxPaceTempNum = 0F
            for (item in stepsArrays) {
                paceSportTime += item.consumeTime
                stepTempNum += item.step

                // Records with zero duration plot 0 instead of dividing by zero. 90 steps in 60 s
                // give 1.5 steps/s.
                val stepInterval = if (item.consumeTime == 0) 0f else item.step.toFloat() / item.consumeTime
                maxPaceTempNum = if (maxPaceTempNum < stepInterval) stepInterval else maxPaceTempNum

                AppLogger.logger.log("步频填充的数据：$paceSportTime   $stepInterval")
                cadenceEntries.add(Entry(paceSportTime.toFloat(), stepInterval))
            }

            // The average is total steps over total seconds times 60, in steps per minute: 900
            // steps over 600 s shows 90. The fastest is the highest per-record rate times 60, so
            // 1.5 gives 90.
            ttv_avg_cadence.text = "${getString(R.string.today_avg)} ${(stepTempNum.toFloat() / paceSportTime * 60).toInt()}"
            ttv_fast_cadence.text = "${getString(R.string.sport_chart_pace_fast)} ${(maxPaceTempNum * 60).toInt()}"

            if (!cadenceEntries.isEmpty()) {
                val color = ContextCompat.getColor(OSportApplciation.appCompanion.getContext(), R.color.colorSportWalk)
                val lineDataSet = LineDataSet(cadenceEntries, "")
                lineDataSet.color = color
                lineDataSet.setCircleColor(color)
                lineDataSet.lineWidth = 1F
                lineDataSet.setDrawFilled(true)
                lineDataSet.setDrawCircles(false)
                lineDataSet.fillColor = color
                lineDataSet.fillAlpha = 80
                lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER

                val xAxis = lc_cadence_chart.xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                lc_cadence_chart.axisRight.isEnabled = false
                lc_cadence_chart.legend.isEnabled = false
                xAxis.setDrawGridLines(true)
                xAxis.setDrawAxisLine(false)
                xAxis.setLabelCount(6)
                xAxis.setAvoidFirstLastClipping(true) //如果设置为true，chart 将避免第一个和最后一个标签条目被减掉在图表或屏幕的边缘
                xAxis.axisMinimum = -0.5F
                if (themeColor?.globalTextColor != null) {
                    xAxis.textColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                    xAxis.gridColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                }
                xAxis.valueFormatter = CadenceFormatter()

                lc_cadence_chart.description.isEnabled = false
                val yAxis = lc_cadence_chart.axisLeft
                yAxis.setLabelCount(6)
                yAxis.setDrawZeroLine(false) //是否绘制0所在的网格线
                // The y range is fitted to the data's minimum and maximum. The entries are
                // non-empty here, so minBy and maxBy return a value.
                val minValue = cadenceEntries.minBy { it.y }
                val maxValue = cadenceEntries.maxBy { it.y }
                yAxis.axisMinimum = minValue?.y!!
                yAxis.axisMaximum = maxValue?.y!!
                if (themeColor?.globalTextColor != null) {
                    yAxis.textColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                    yAxis.gridColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                    yAxis.axisLineColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                }
                yAxis.setDrawGridLines(false)
                yAxis.enableGridDashedLine(5F, 5F, 0F)
                yAxis.valueFormatter = CadenceAxisFormatter()
                lineDataSet.fillFormatter = CadenceFillFormatter(yAxis)

                val lineData = LineData(lineDataSet)
                lineData.setDrawValues(false)
                lc_cadence_chart.data = lineData
                lc_cadence_chart.invalidate() // 刷新
                lc_cadence_chart.animateX(1000)
            }
        }
    }

    /**
     * Builds the stride chart. Each record's stride is distance over steps, plotted at its
     * cumulative time. Summary values are shown in centimetres when CURR_UNIT is 0, and otherwise
     * as feet and inches.
     */
    fun showStride(sport: SportBean) {
        val id = sport.id
        val stepsArrays = SportStepBean().query(SportStepQuery(id))
        AppLogger.logger.log("查询到的步数数据：$stepsArrays")
        if (stepsArrays.isEmpty() == false) {
            strideEntries.clear()
            ll_stride.visibility = View.VISIBLE
            var paceSportTime = 0
            var stepTempNum = 0
            var distanceTempNum = 0
            var maxPaceTempNum = 0F
            for (item in stepsArrays) {
                paceSportTime += item.consumeTime
                stepTempNum += item.step
                // The total adds each record's distance truncated to Int, while the per-record
                // stride uses the full value, so the average and the chart can differ slightly.
                distanceTempNum += item.distance.toInt()

                // Records with zero steps plot 0. 80 distance over 100 steps gives 0.8, which is
                // displayed times 100 as 80 cm.
                val strideLength = if (item.step != 0) item.distance.toFloat() / item.step else 0f
                if (maxPaceTempNum < strideLength) {
                    maxPaceTempNum = strideLength
                }

                AppLogger.logger.log("步频填充的数据：$paceSportTime   $strideLength")
                strideEntries.add(Entry(paceSportTime.toFloat(), strideLength))
            }

            // The average comes from the totals: 800 over 1,000 steps gives 0.8, shown as 80.
            val strideInterval = (distanceTempNum.toFloat() / stepTempNum)
            val strideAverage = strideInterval * 100
            // Metric shows whole centimetres. Otherwise spilitFeetAndInch formats the same
            // centimetre value.
            ttv_avg_stride.text = "${getString(R.string.today_avg)} ${if (PreferenceStore.getInstance().getInt("CURR_UNIT", 0) == 0) strideAverage.toInt() else spilitFeetAndInch(strideAverage)}"

            // The unit label is set as a side effect of choosing the fastest value's format.
            val strideAverageMax = if (PreferenceStore.getInstance().getInt("CURR_UNIT", 0) == 0) {
                tv_unit_stride.text = "cm"
                (maxPaceTempNum * 100).toInt()
            } else {
                tv_unit_stride.text = OSportApplciation.appCompanion.getContext().resources.getString(R.string.ftin)
                spilitFeetAndInch(maxPaceTempNum * 100)
            }
            ttv_fast_stride.text = "${getString(R.string.sport_chart_pace_fast)} $strideAverageMax"

            if (!strideEntries.isEmpty()) {
                val color = ContextCompat.getColor(OSportApplciation.appCompanion.getContext(), R.color.colorLgreen)
                val lineDataSet = LineDataSet(strideEntries, "")
                lineDataSet.color = color
                lineDataSet.setCircleColor(color)
                lineDataSet.lineWidth = 1F
                lineDataSet.setDrawFilled(true)
                lineDataSet.setDrawCircles(false)
                lineDataSet.fillColor = color
                lineDataSet.fillAlpha = 80
                lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER

                val xAxis = lc_stride_chart.xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                lc_stride_chart.axisRight.isEnabled = false
                lc_stride_chart.legend.isEnabled = false
                xAxis.setDrawGridLines(true)
                xAxis.setDrawAxisLine(false)
                xAxis.setLabelCount(6)
                xAxis.setAvoidFirstLastClipping(true) //如果设置为true，chart 将避免第一个和最后一个标签条目被减掉在图表或屏幕的边缘
                xAxis.axisMinimum = -0.5F
                if (themeColor?.globalTextColor != null) {
                    xAxis.textColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                    xAxis.gridColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                }
                xAxis.valueFormatter = StrideFormatter()

                lc_stride_chart.description.isEnabled = false
                val yAxis = lc_stride_chart.axisLeft
                yAxis.setLabelCount(6)
                yAxis.setDrawZeroLine(false) //是否绘制0所在的网格线
                val minValue = strideEntries.minBy { it.y }
                val maxValue = strideEntries.maxBy { it.y }
                yAxis.axisMinimum = minValue?.y!!
                yAxis.axisMaximum = maxValue?.y!!
                if (themeColor?.globalTextColor != null) {
                    yAxis.textColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                    yAxis.gridColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                    yAxis.axisLineColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                }
                yAxis.setDrawGridLines(false)
                yAxis.enableGridDashedLine(5F, 5F, 0F)
                yAxis.valueFormatter = StrideAxisFormatter()
                lineDataSet.fillFormatter = StrideFillFormatter(yAxis)

                val lineData = LineData(lineDataSet)
                lineData.setDrawValues(false)
                lc_stride_chart.data = lineData
                lc_stride_chart.invalidate() // 刷新
                lc_stride_chart.animateX(1000)
            }
        }
    }

    /**
     * Replaces the distance figure and its unit with calories, and hides the pace/step block and
     * the kcal row.
     */
    fun showCalories(sport: SportBean) {
        (findViewById<LinearLayout>(R.id.ll_pace_step)).visibility = View.GONE
        rl_kcal.visibility = View.GONE
        val decimalFormat = DecimalFormat("0.00")
        // US symbols with '.' force a dot separator whatever the device locale, so 123.456 is
        // shown as 123.46.
        val dfs = DecimalFormatSymbols.getInstance(Locale.US)
        dfs.decimalSeparator = '.'
        decimalFormat.decimalFormatSymbols = dfs
        tv_distance.text = decimalFormat.format(sport.calories)
        tv_str_km.text = getString(R.string.caloriesunit)
    }

    /**
     * Opens the Strava mobile authorize page in WebViewActivity. It requests an authorization code
     * with scope activity:write and a redirect URI built from this app's package name. The URL is
     * passed under the CacheDirs.WEB_URL extra.
     */
    fun startStravaLogin() {
        val uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon()
            .appendQueryParameter("client_id", stravaClientId.toString())
            .appendQueryParameter("redirect_uri", "xs://$packageName/stravaRespone")
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("approval_prompt", "auto")
            .appendQueryParameter("scope", "activity:write")
            .build()

        val intent = Intent(this@SportDetailsActivity, WebViewActivity::class.java)

        intent.putExtra(CacheDirs.WEB_URL, uri.toString())
        startActivity(intent)
    }

    /**
     * Chooses between login and token refresh. A stored STRAVA_TOKEN that is empty, "null" or
     * "null null" starts login, and so does an empty REFRESH_TOKEN. Otherwise a refresh request is
     * sent with the remote-config client id and secret.
     */
    private fun onClickStrava() {
        val prefs = PreferenceStore.getInstance()
        val stravaToken = prefs.getString("STRAVA_TOKEN", "")
        if (stravaToken == "" || stravaToken == "null null" || stravaToken == "null") {
            AppLogger.logger.log("token为空  进行登录")
            startStravaLogin()
            return
        } else {
            AppLogger.logger.log("检测token是否过期")
            if (PreferenceStore.getInstance().getString("REFRESH_TOKEN", "") == "") startStravaLogin()
            else {
                val stravaid = stravaClientId.toString()
                val stravaSecret = stravaClientSecret
                val refreshToken = PreferenceStore.getInstance().getString("REFRESH_TOKEN", "")
                val grantTypeRefreshToken = "refresh_token"
                val baseUrl = OSportApplciation.appCompanion.getFirebaseRemoteConfig().getString("strava_url")

                // The base URL comes from the strava_url remote key. The request runs on the io
                // scheduler, and its result is delivered on the main thread to
                // StravaRefreshCallback, which is given this activity.
                RetrofitClients.getInstance().retrofit(baseUrl)
                    .create(StravaService::class.java)
                    .refreshToken(stravaid, stravaSecret, grantTypeRefreshToken, refreshToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(StravaRefreshCallback(this))
            }
        }
    }

    /**
     * Does all work that needs GPS points once the map exists: route polyline, start, end and
     * per-kilometre markers, pace chart, split bars and pace or speed labels, and finally the
     * three tab titles. If the workout or its points are not known yet, it only stores the map and
     * clears paceEntries.
     */
    @RequiresApi(23)
    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        paceEntries.clear()
        sportBean?.let { sport ->
            gpsList?.let { gps ->
                if (gps.isNotEmpty()) {

                    // Despite its name, this is the workout's seconds divided by the number of GPS
                    // points, that is, seconds per point assuming even spacing. 1,800 s over 360
                    // points gives 5 s per point.
                    val currPace = sport.sportTime.toFloat() / gps.size
                    var lastGps: GpsBean = gps.first()
                    // segmentGps starts with the first point. The loop's first pass adds that
                    // point again, because lastGps is the same point at that moment.
                    segmentGps.add(lastGps)
                    val detAppLogger = AppLogger.logger
                    detAppLogger.log("当前模式： ${sport.model}")

                    val lapList = mutableListOf<HashMap<String, Int>>()
                    val gpsDeepCopyArrays = gps.toMutableList()
                    var lapIndex = 0

                    for (index in 0 until gps.size) {
                        val gpsBean = gps[index]
                        // The non-null assertions throw if any point lacks a latitude or a
                        // longitude.
                        routePoints.add(LatLng(gpsBean.lat!!, gpsBean.lon!!))
                        var paceTempNum = gpsBean.pace.toInt()
                        if (paceTempNum < 0) paceTempNum = 0
                        // Negative stored paces become 0. Values above 1080 s/km are capped.
                        if (paceTempNum > 1080) paceTempNum = 1080//18分钟 1080秒 超过18分钟  设置为18分钟

                        // Segment length in km from the previous point. It is 0 on the first pass.
                        val delta = distance(lastGps.lon!!, lastGps.lat!!, gpsBean.lon!!, gpsBean.lat!!).toDouble().toFloat() / 1000

                        // Speed in km/h, calculated as km over hours per point. 0.015 km in 5 s
                        // gives 0.015 / (5/3600) = 10.8.
                        val deltaPace = delta / (currPace / 3600F)
                        remainderDistance += delta

                        segmentGps.add(gpsBean)
                        // A missing stored pace is estimated as seconds per point over segment km:
                        // 5 / 0.015 ≈ 333 s/km. This estimate is not capped at 1080.
                        if (paceTempNum == 0 && delta != 0F) {
                            detAppLogger.log("计算配速：-》 $currPace   $delta")
                            paceTempNum = (currPace / delta).toInt()
                        }

                        // every completed kilometre gets a numbered lap marker on the map
                        if (remainderDistance > 1F) {
                            // Subtracting 1 rather than resetting keeps the overshoot, so 1.02 km
                            // leaves 0.02 toward the next lap.
                            remainderDistance -= 1F
                            lapIndex++
                            val latLng = LatLng(gpsBean.lat!!, gpsBean.lon!!)
                            // Each marker icon is a view inflated from layout_map_cicle_view,
                            // given the lap number, and turned into a bitmap descriptor.
                            val view = LayoutInflater.from(this).inflate(R.layout.layout_map_cicle_view, null)
                            val lapDrawView: ThemeTextView = view.findViewById(R.id.tv_index)
                            lapDrawView.text = lapIndex.toString()

                            val bitmapDescriptor = ResourceHelper.getAccessor().createBitmapDescriptor(this, view)
                            detAppLogger.log("添加坐标点 $latLng")
                            // googleMap was assigned from the callback argument at the start of
                            // this method, so this assertion does not throw. The marker title is
                            // the lap number followed by the km unit string.
                            googleMap!!.addMarker(MarkerOptions().icon(bitmapDescriptor).position(latLng).title(
                                "$lapIndex " + ResourceHelper.getAccessor().getString(R.string.kmdistanceunit)).draggable(false))

                            val lapPace = segmentGps.sumBy { it.pace.toInt() } / segmentGps.size
                            val lapSportTime = segmentGps.size * currPace
                            val data: HashMap<String, Int> = HashMap()
                            data["avgPace"] = lapPace
                            data["time"] = lapSportTime.toInt()
                            lapList.add(data)
                            gpsDeepCopyArrays.removeAll(segmentGps)
                            // Clearing starts the next segment empty. The next loop pass then adds
                            // the following point.
                            segmentGps.clear()
                        }

                        // Building "-N" and parsing it negates the pace (300 becomes -300), so
                        // faster, smaller paces plot higher. Models 4 and 6 plot the km/h speed
                        // instead.
                        val paceRecord = Integer.parseInt("-$paceTempNum")
                        if (sport.model != 4 && sport.model != 6)
                            // x is the index times seconds per point, an estimate of elapsed time:
                            // index 12 at 5 s per point gives 60.
                            paceEntries.add(Entry(index * currPace, paceRecord.toFloat()))
                        else
                            paceEntries.add(Entry(index * currPace, deltaPace))

                        lastGps = gpsBean
                    }

                    val sportId = sport.id
                    val stepsArrays = SportStepBean().query(SportStepQuery(sportId))
                    detAppLogger.log("显示运动报表：步数数据-》$stepsArrays")

                    // When step records exist, they replace the GPS-based pace points entirely,
                    // and x becomes the cumulative record time.
                    if (stepsArrays.isEmpty() == false) {
                        paceEntries.clear()
                        var paceSportTime = 0
                        for (item in stepsArrays) {
                            detAppLogger.log("步数详情-》 $item")
                            paceSportTime += item.consumeTime
                            // Seconds per km from the record's time and its distance in metres,
                            // truncated. 300 s over 1,000 gives 300. A record with zero distance
                            // gives 0.
                            val stepInterval = if (item.distance != 0F) ((item.consumeTime / (item.distance / 1000f))).toInt() else 0
                            // Speed in km/h from that pace: 3600 / 300 = 12.0. A pace of 0 gives a
                            // speed of 0.
                            val pace = if (stepInterval == 0) 0f else 3600F / stepInterval
                            detAppLogger.log("计算时速：$pace   =  3600 /  $stepInterval")
                            val paceFormat = String.format("%.2f", pace)
                            detAppLogger.log("计算时速：格式化：$paceFormat")

                            val seconds = stepInterval % 60
                            val minutes = stepInterval / 60
                            // The minutes'seconds" text is only logged, for example 300 becomes
                            // 5'00".
                            val paceStr = "$minutes'" + String.format("%02d", seconds) + "\""
                            detAppLogger.log("显示运动报表：配速-》  $paceStr")
                            val paceRecord = Integer.parseInt("-$stepInterval")
                            if (sport.model != 4 && sport.model != 6)
                                paceEntries.add(Entry(paceSportTime.toFloat(), paceRecord.toFloat()))
                            else
                                paceEntries.add(Entry(paceSportTime.toFloat(), pace))
                        }
                    }

                    // Each split entry holds pace (s/km over the split), time (seconds) and
                    // maxPace (the largest per-record or per-segment s/km inside it). These
                    // entries become the progress rows below.
                    val paces = ArrayList<HashMap<String, Int>>()
                    if (stepsArrays.isEmpty() == false) {
                        var distanceTemp = 0F
                        var timeTemp = 0
                        var maxPaceTemp = 0
                        for (i in 0 until stepsArrays.size) {
                            distanceTemp += stepsArrays[i].distance.toFloat()
                            timeTemp += stepsArrays[i].consumeTime
                            val paceInterval = stepsArrays[i].consumeTime / (stepsArrays[i].distance / 1000f)
                            // Keeps the slowest per-record pace of the split, meaning the largest
                            // number of seconds per km.
                            if (maxPaceTemp < paceInterval) maxPaceTemp = paceInterval.toInt()
                            detAppLogger.log("计算step距离：$distanceTemp")
                            // A split closes once its distance passes 1000 or at the last record,
                            // so the final split can be shorter. Records of 400, 400 and 300 close
                            // after the third: 1,100 over 330 s gives 300 s/km.
                            if (distanceTemp > 1000 || i == stepsArrays.size - 1) {
                                val pace = (timeTemp / (distanceTemp / 1000f)).toInt()
                                val paceMap = HashMap<String, Int>()
                                paceMap["pace"] = pace
                                paceMap["time"] = timeTemp
                                paceMap["maxPace"] = maxPaceTemp
                                paces.add(paceMap)
                                distanceTemp = 0F
                                timeTemp = 0
                                maxPaceTemp = 0
                            }
                        }
                    } else {
                        // Without step records, splits come from consecutive GPS pairs, each given
                        // sportTime divided by the point count in seconds. Fewer than 3 points
                        // produce no splits.
                        val lapTime = sportBean?.let { it.sportTime / gps.size }
                        if (gps.size > 2) {
                            var distanceTemp = 0F
                            var timeTemp = 0
                            var maxPaceTemp = 0
                            for (i in 0 until gps.size - 1) {
                                val lon = gps[i].lon
                                val lat = gps[i].lat
                                val lon1 = gps[i + 1].lon
                                val lat1 = gps[i + 1].lat
                                // Distance of this pair in metres, from distance().
                                val delta = distance(lon!!, lat!!, lon1!!, lat1!!).toDouble().toFloat()

                                distanceTemp += delta
                                detAppLogger.log("计算gps距离：$distanceTemp")
                                timeTemp += lapTime!!.toInt()
                                val paceInterval = lapTime / (delta / 1000f)
                                if (maxPaceTemp < paceInterval) maxPaceTemp = paceInterval.toInt()

                                // A split closes past 1000 m or at the last pair, whose index is
                                // gps.size - 2.
                                if (distanceTemp > 1000 || gps.size - 2 == i) {
                                    val pace = (timeTemp / (distanceTemp / 1000f)).toInt()
                                    val paceMap = HashMap<String, Int>()
                                    paceMap["pace"] = pace
                                    paceMap["time"] = timeTemp
                                    paceMap["maxPace"] = maxPaceTemp
                                    paces.add(paceMap)
                                    distanceTemp = 0F
                                    timeTemp = 0
                                    maxPaceTemp = 0
                                }
                            }
                        }
                    }
                    // Adds one row per split to ll_pace_line_view. The bar fill is the split pace
                    // over the slowest pace inside it, capped at 1: 300 / 360 gives 0.83.
                    paces.forEachIndexed { index, item ->
                        val pace = item["pace"]!!
                        val time = item["time"]!!
                        val maxPace = item["maxPace"]!!
                        var paceProcess = pace.toFloat() / maxPace
                        paceProcess = if (paceProcess > 1F) { 1F } else { paceProcess }
                        detAppLogger.log("配速进度：$pace   /   $maxPace  ")
                        detAppLogger.log("配速进度条：$paceProcess  ")
                        val inflater = LayoutInflater.from(this)
                        val view = inflater.inflate(R.layout.layout_pace_line, null)

                        val bar = view.findViewById<ProgressBar>(R.id.pv_pace_1)
                        val tvTime = view.findViewById<ThemeTextView>(R.id.tv_pace_1)
                        var paceTemp = PaceUtils.formatPace(pace.toFloat())
                        // Models 4 and 6 show speed instead of pace. 240 s/km gives 3600 / 240 =
                        // 15.00, or 9.32 when imperial units are chosen.
                        if (sportBean?.model == 4 || sportBean?.model == 6) {
                            // seconds per kilometre converted to speed per hour, in miles when imperial is chosen
                            val speed = 3600F / pace.toFloat()
                            val decimalFormat = DecimalFormat("00.00")
                            val dfs = DecimalFormatSymbols.getInstance(Locale.US)
                            dfs.decimalSeparator = '.'
                            decimalFormat.decimalFormatSymbols = dfs
                            paceTemp = decimalFormat.format(if (PaceUtils.isImperial()) speed * 0.6213712F else speed)
                        }
                        // The last split's label is prefixed with "<", and the others get spaces
                        // in the same position.
                        if (index + 1 == paces.size)
                            bar.setPercent(paceProcess, "< ${index + 1}   ${paceTemp}", themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) })
                        else
                            bar.setPercent(paceProcess, "  ${index + 1}   ${paceTemp}", themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) })

                        tvTime.text = DateConverter.formatShortDuration(time)
                        if (themeColor?.globalTextColor != null) tvTime.setTextColor(themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) })
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // LayoutParams margins are raw pixels, so this gap does not scale with
                        // screen density.
                        params.topMargin = 10
                        // Rows are appended without removing any existing ones, so each run of
                        // this method adds another full set.
                        findViewById<LinearLayout>(R.id.ll_pace_line_view).addView(view, params)
                    }

                    // The pace labels are recomputed after showSportDetail. Outdoor running models
                    // get a trailing "/" before the unit.
                    avgPaceText = PaceUtils.calcAvgPace(sport.distance, sport.sportTime)
                    if (SportType.OUTDOOR_RUN_MODELS.contains(sport.model)) {
                        tv_sport_details_pace.text = "$avgPaceText/"
                        tv_unit.text = PaceUtils.getPaceUnit()
                    } else if (sport.model != 4 && sport.model != 6) {
                        avgPaceText = PaceUtils.calcAvgPace(sport.distance, sport.sportTime)
                    } else {
                        avgPaceText = PaceUtils.calcAvgPaceImperial(sport.distance, sport.sportTime)
                    }
                    ttv_avg_pace.text = "${getString(R.string.today_avg)} $avgPaceText"

                    val maxPaceItem = sport.maxPace
                    if (maxPaceItem != null) {

                        val maxPaceTemp = maxPaceItem.toFloat()
                        // The fastest value is the formatted pace, or for models 4 and 6 the speed
                        // 3600 / maxPace with two decimals, in miles when imperial units are
                        // chosen.
                        avgPaceText = if (sport.model != 4 && sport.model != 6) {
                            PaceUtils.formatPace(maxPaceTemp)
                        } else {
                            val speed = 3600 / maxPaceTemp
                            if (PaceUtils.isImperial()) {
                                val decimalFormat = DecimalFormat("00.00")
                                val dfs = DecimalFormatSymbols.getInstance(Locale.US)
                                dfs.decimalSeparator = '.'
                                decimalFormat.decimalFormatSymbols = dfs
                                decimalFormat.format(speed * 0.6213712F)
                            } else {
                                val decimalFormat = DecimalFormat("00.00")
                                val dfs = DecimalFormatSymbols.getInstance(Locale.US)
                                dfs.decimalSeparator = '.'
                                decimalFormat.decimalFormatSymbols = dfs
                                decimalFormat.format(speed)
                            }
                        }
                    }
                    ttv_fast_pace.text = "${getString(R.string.sport_chart_pace_fast)} $avgPaceText"

                    // The pace chart is shown only when it has entries. Its y range runs from the
                    // data's minimum to its maximum.
                    if (!paceEntries.isEmpty()) {
                        ll_chart.visibility = View.VISIBLE
                        val color = getColor(R.color.yellow_heart_color)
                        val lineDataSet = LineDataSet(paceEntries, "")
                        lineDataSet.color = color
                        lineDataSet.setCircleColor(color)
                        lineDataSet.lineWidth = 1F
                        lineDataSet.setDrawCircles(false)
                        lineDataSet.setDrawFilled(true)
                        lineDataSet.fillColor = color
                        lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER

                        val xAxis = bc_pace_chart.xAxis
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        bc_pace_chart.axisRight.isEnabled = false
                        bc_pace_chart.legend.isEnabled = false
                        xAxis.setDrawGridLines(true)
                        xAxis.setDrawAxisLine(false)
                        xAxis.axisMinimum = -0.5F
                        xAxis.axisMinimum = -0.5F
                        xAxis.setLabelCount(6)
                        xAxis.setAvoidFirstLastClipping(true) //如果设置为true，chart 将避免第一个和最后一个标签条目被减掉在图表或屏幕的边缘
                        if (themeColor?.globalTextColor != null) {
                            xAxis.textColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                            xAxis.gridColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                        }
                        xAxis.valueFormatter = PaceFormatter()

                        bc_pace_chart.description.isEnabled = false
                        val yAxis = bc_pace_chart.axisLeft
                        yAxis.setLabelCount(6)
                        yAxis.setDrawZeroLine(false) //是否绘制0所在的网格线
                        // With negated paces, the minimum y is the slowest pace, so the slowest
                        // value sits at the bottom of the axis.
                        val minValue = paceEntries.minBy { it.y }
                        val maxValue = paceEntries.maxBy { it.y }
                        yAxis.axisMinimum = minValue?.y!!
                        yAxis.axisMaximum = maxValue?.y!!
                        if (themeColor?.globalTextColor != null) {
                            yAxis.textColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                            yAxis.gridColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                            yAxis.axisLineColor = themeColor?.globalTextColor.let { if (it == "" && TextUtils.isEmpty(it)) R.color.white else Color.parseColor(it) }
                        }
                        yAxis.setDrawGridLines(false)
                        yAxis.enableGridDashedLine(5F, 5F, 0F)
                        yAxis.valueFormatter = PaceAxisFormatter(this)
                        lineDataSet.fillFormatter = PaceFillFormatter(yAxis)

                        val lineData = LineData(lineDataSet)
                        lineData.setDrawValues(false)
                        bc_pace_chart.data = lineData
                        bc_pace_chart.invalidate() // 刷新
                        bc_pace_chart.animateX(1000)
                    }

                    // Draws the route: a polyline through all points, the camera on the middle
                    // point at zoom 15, start and end markers, and the Strava button made visible.
                    if (routePoints.isNotEmpty()) {
                        val aGpsList = routePoints

                        if (googleMap != null) {
                            val line = PolylineOptions()
                                .addAll(aGpsList)
                                .width(10f)
                                .color(getColor(R.color.icon_green_color))
                            googleMap?.addPolyline(line)
                        }

                        // Middle index by integer division, so 9 points give index 4 and 10 points
                        // give index 5.
                        val i = aGpsList.size / 2

                        if (googleMap != null) {
                            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(aGpsList[i], 15f)
                            googleMap?.moveCamera(cameraUpdate)
                        }

                        val startDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.map_start)
                        val endDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.map_end)

                        if (googleMap != null) {
                            googleMap?.addMarker(MarkerOptions().icon(startDescriptor)
                                .position(aGpsList.first())
                                .draggable(false))
                        }
                        if (googleMap != null) {
                            googleMap?.addMarker(MarkerOptions().icon(endDescriptor)
                                .position(aGpsList.last())
                                .draggable(false))
                        }
                        iv_strava.visibility = View.VISIBLE
                    }

                    // There are now three titles, matching initTabStrip's indices: 0 for the top,
                    // 1 for ll_detail and 2 for ll_report. Calling initTabStrip again also
                    // reselects the first tab.
                    nts_date.setTitles(R.string.map, R.string.overview, R.string.chart)
                    initTabStrip()
                }
            }
        }
    }

    // haversine distance between two points in metres, rounded
    private fun distance(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Long {
        // Uses an earth radius of 6378.137 km, and the factor 1000 turns the result into metres.
        // Two points 0.001° of latitude apart on the same meridian give about 111.32 m, rounded to
        // 111.
        val radLat1 = Math.toRadians(lat1)
        val radLat2 = Math.toRadians(lat2)
        // Longitude difference in radians. Its sign does not matter because its sine is squared.
        val a = Math.toRadians(lon1) - Math.toRadians(lon2)
        val sinLat = Math.pow(Math.sin((radLat1 - radLat2) / 2.0), 2.0)
        val cosProduct = Math.cos(radLat2) * Math.cos(radLat1)
        return Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2.0), 2.0) * cosProduct + sinLat)) * 2.0 * 6378.137 * 1000)
    }

    /**
     * Splits centimetres into feet (30.48 cm) and the remaining inches (2.54 cm), both truncated.
     * 175 cm gives 5 ft with 22.6 cm left, which is 8 in, so the result is 5'8".
     */
    private fun spilitFeetAndInch(cm: Float): String {
        return "${(cm / 30.48F).toInt()}'${(cm % 30.48F / 2.54F).toInt()}\""
    }
}
