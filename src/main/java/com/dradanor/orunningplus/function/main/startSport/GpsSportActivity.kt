package com.dradanor.orunningplus.function.main.startSport

import android.location.Location
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import app.device.sync.BleDeviceManager
import app.event.MessageEvent
import app.sport.gps.tracking.LastLocationListener
import app.sport.gps.tracking.LocationUpdateCallback
import app.sport.gps.tracking.LongPressListener
import app.sport.gps.tracking.ResumeStateRunnable
import app.sport.gps.tracking.SportRecordQuery
import app.sport.gps.tracking.StepChangeListener
import app.sport.gps.tracking.TtsInitListener
import app.sport.step.StepCounter
import app.util.AppLogger
import app.util.DateUtils
import app.util.DelayRunner
import app.util.PaceFormatter
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.view.CommonDialog
import com.dradanor.orunningplus.view.gpsClickView.LongClickProgressView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save
import com.vicpin.krealmextensions.saveAll
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A sport recorded with the phone's GPS, of the type in the "model" extra (1 walk, 2 run, 4 hike,
 * 5 cross-country, 6 cycle). Text-to-speech counts down 3, 2, 1, GO; then the timer runs, the
 * positions build the route, distance, pace, speeds and calories, the step sensor counts steps,
 * and the voice announces every interval and the goals set in MotionSettingsActivity. Pause stops
 * the timer, positions and steps; holding the end button finishes: a sport under 0.1 km and under
 * 3 minutes is refused, any other is saved as a SportBean with its GpsBeans, and the watch is told
 * through sendSportState (0 start, 2 pause, 3 resume, 1 end).
 */
class GpsSportActivity : BaseActivity() {

    /** The sport type of the "model" extra, 2 (run) when none is given. */
    var model = 2
        private set

    var tts: TextToSpeech? = null
    var timerDisposable: Disposable? = null
    private var sportTimer: Disposable? = null

    private var locationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationUpdateCallback? = null
    private var stepCounter: StepCounter? = null
    private val pauseStateRunner = DelayRunner()

    var lastLocation: Location? = null
    private var latLng = LatLng(0.0, 0.0)
    val currentLatLng: LatLng
        get() = latLng

    /** The route as drawn, one point per position in [locationPoints]. */
    val routePoints: MutableList<LatLng> = ArrayList()

    /** Every position of the session, in order. */
    val locationPoints: MutableList<Location> = ArrayList()

    var googleMap: GoogleMap? = null

    /** The marker at the current position, made on the first converted position. */
    var dataManager: Marker? = null

    /** km/h, from the newest position. */
    var currentSpeed = 0f

    /** Seconds per km, from the newest position. */
    var currentPace = 0f
    var lastSpeed = 0f
    var avgSpeed = 0f
    var maxSpeed = 0f

    /** The sum of the segment speeds, divided by the point count for [avgSpeed]. */
    var maxAltitude = 0f

    /** km covered. */
    var distance = 0f

    /** kcal burnt. */
    var calories = 0f
    var emptyPace: String = PaceFormatter.EMPTY_PACE
    var emptyDistance: String = "0.00"
    var steps = 0
    var strideLength = 0

    /** How many voice intervals the distance has passed, as last announced. */
    var sessionStartSteps = 0

    /** Seconds of sport, pauses left out. */
    var sportTime: Long = 0

    /** The voice interval as stored: half-kilometres (2 = every km). */
    var voiceSpacing = 2

    /** The distance goal, km. */
    var voiceDistanceInterval = 6.0f

    /** The calories goal, kcal. */
    var voiceCaloriesInterval = 600

    /** The time goal, seconds. */
    var voiceTimeInterval = 2400

    /** Set once the distance goal was announced. */
    var isStarted = false

    /** Set once the calories goal was announced. */
    var isRunning = false
    private var timeGoalAnnounced = false
    var isSportFinished = false

    /** Whether a watch is connected to be told the sport's state. */
    var isDeviceReady = false

    /** Whether the timer has been started (the countdown is over). */
    var isSessionStarted = false
        private set
    var isPaused = false
        private set
    private var startDate = Date()

    override fun getLayoutId(): Int = R.layout.activity_gps_sport

    override fun initInfo() {
        model = intent.getIntExtra("model", 2)
        voiceSpacing = PreferenceStore.getInt("REPEAT_VOICE_DISTANCE", 2)
        voiceDistanceInterval = PreferenceStore.getFloat("VOICE_DISTANCE", 6.0f)
        voiceCaloriesInterval = PreferenceStore.getInt("VOICE_CALORIES", 600)
        voiceTimeInterval = PreferenceStore.getInt("VOICE_TIME", 40 * 60)
        isDeviceReady = BleDeviceManager.getInstance().isManagerConnected()
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(SelectSportAdapter.nameOf(model))
        findViewById<View>(R.id.rl_count_down).visibility = View.VISIBLE
        findViewById<View>(R.id.rl_sport_detail).visibility = View.GONE
        findViewById<View>(R.id.rl_Long_press_end).visibility = View.GONE
        showCenterText(emptyDistance, PaceFormatter.distanceUnit(), 1)
        showCenterText(formatTime(0), "", 2)
        showCenterText(emptyPace, "", 4)
        showCenterText(PaceFormatter.formatSpeed(0f), PaceFormatter.speedUnit(), 5)
        showCenterText(PaceFormatter.formatSpeed(0f), PaceFormatter.speedUnit(), 6)
        showCenterText(PaceFormatter.formatSpeed(0f), PaceFormatter.speedUnit(), 7)
        showCenterText("0", getString(R.string.caloriesunit), 8)
        showCenterText("0", getString(R.string.steps_unit), 9)

        val endButton = findViewById<LongClickProgressView>(R.id.lcp_end)
        endButton.text = getString(R.string.gpssport_end)
        endButton.setOnLongClickStateListener(LongPressListener(this))
        findViewById<View>(R.id.tv_pause).setOnClickListener { pauseSport() }
        findViewById<View>(R.id.tv_resume).setOnClickListener { resumeSport() }
        findViewById<View>(R.id.tv_show_map).setOnClickListener { showMap(true) }
        findViewById<View>(R.id.tv_show_figures).setOnClickListener { showMap(false) }

        val mapFragment = SupportMapFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.fl_gps_map, mapFragment).commitNow()
        mapFragment.getMapAsync { map ->
            googleMap = map
            refreshLocation()
        }
    }

    override fun initData() {
        locationClient = LocationServices.getFusedLocationProviderClient(this)
        try {
            locationClient?.lastLocation?.addOnCompleteListener(LastLocationListener<Location>(this))
        } catch (e: SecurityException) {
            AppLogger.logger.error("无定位权限 $e")
        }
        stepCounter = StepCounter(this, StepChangeListener(this))
        // The countdown starts once text-to-speech has initialised (TtsInitListener).
        tts = TextToSpeech(this, TtsInitListener(this))
    }

    /** The map follows the newest position. */
    fun setCurrentLatLng(latLng: LatLng) {
        this.latLng = latLng
        if (isSessionStarted) googleMap?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    /** Centres the map on the current position once one is known. */
    fun refreshLocation() {
        if (lastLocation != null || locationPoints.isNotEmpty()) {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, MAP_ZOOM))
        }
    }

    /**
     * Shows a figure: 1 distance, 2 time, 4 pace, 5 speed, 6 average speed, 7 top speed,
     * 8 calories, 9 steps. The distance is also the big figure in the middle.
     */
    fun showCenterText(text: String, unit: String, slot: Int) {
        val (valueId, unitId) = when (slot) {
            1 -> R.id.ttv_distance to R.id.ttv_distance_unit
            2 -> R.id.ttv_time to 0
            4 -> R.id.ttv_pace to 0
            5 -> R.id.ttv_speed to R.id.ttv_speed_unit
            6 -> R.id.ttv_avg_speed to R.id.ttv_avg_speed_unit
            7 -> R.id.ttv_max_speed to R.id.ttv_max_speed_unit
            8 -> R.id.tv_movement_calories to R.id.tv_movement_calories_unit
            9 -> R.id.ttv_steps to R.id.ttv_steps_unit
            else -> return
        }
        findViewById<TextView>(valueId)?.text = text
        if (unitId != 0) findViewById<TextView>(unitId)?.text = unit
        if (slot == CENTER_SLOT) {
            findViewById<TextView>(R.id.ttv_center_value)?.text = text
            findViewById<TextView>(R.id.ttv_center_unit)?.text = unit
        }
    }

    /**
     * Starts the sport once the countdown is over: the timer counts each second, positions and
     * steps are taken, and the watch hears the start.
     */
    fun startTimer() {
        if (isSessionStarted || isSportFinished) return
        isSessionStarted = true
        startDate = Date()
        sportTimer = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onSecond() }
        startPositions()
        stepCounter?.start()
        BleDeviceManager.getInstance().sendSportState(0)
    }

    private fun onSecond() {
        if (isPaused || isSportFinished) return
        sportTime++
        val time = formatTime(sportTime)
        showCenterText(time, "", 2)
        findViewById<TextView>(R.id.ttv_time_2)?.text = time
        if (!timeGoalAnnounced && sportTime >= voiceTimeInterval) {
            timeGoalAnnounced = true
            announceSport(this, false)
        }
    }

    private fun startPositions() {
        val client = locationClient ?: return
        val callback = locationCallback ?: LocationUpdateCallback(this).also { locationCallback = it }
        val request = LocationRequest.create()
            .setInterval(LOCATION_INTERVAL_MS)
            .setFastestInterval(LOCATION_INTERVAL_MS / 2)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        try {
            client.requestLocationUpdates(request, callback, Looper.getMainLooper())
        } catch (e: SecurityException) {
            AppLogger.logger.error("无定位权限 $e")
        }
    }

    private fun stopPositions() {
        locationCallback?.let { locationClient?.removeLocationUpdates(it) }
    }

    /** Stops the timer, positions and steps until [resumeSport]; the watch hears state 2. */
    fun pauseSport() {
        if (!isSessionStarted || isPaused || isSportFinished) return
        isPaused = true
        stopPositions()
        stepCounter?.pause()
        findViewById<View>(R.id.tv_pause).visibility = View.GONE
        findViewById<View>(R.id.tv_resume).visibility = View.VISIBLE
        speak(this, getString(R.string.gpssport_paused))
        pauseStateRunner.start(STATE_DELAY_MS, ResumeStateRunnable)
    }

    fun resumeSport() {
        if (!isPaused || isSportFinished) return
        isPaused = false
        pauseStateRunner.cancel()
        startPositions()
        stepCounter?.resume()
        findViewById<View>(R.id.tv_pause).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_resume).visibility = View.GONE
        speak(this, getString(R.string.gpssport_resumed))
        BleDeviceManager.getInstance().sendSportState(3)
    }

    private fun showMap(map: Boolean) {
        findViewById<View>(R.id.rl_gps_map).visibility = if (map) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ll_sport_figures).visibility = if (map) View.GONE else View.VISIBLE
    }

    /** Asks whether to leave a sport too short to keep; leaving saves nothing. */
    fun showTooShortDialog() {
        val dialog = getDialog(this, getString(R.string.reminder), getString(R.string.gpssport_too_short))
            .setNegtiveText(getString(R.string.button_cancel))
        setDiologColor(dialog)
        dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                dialog.dismiss()
                isSportFinished = true
                stopSession()
                BleDeviceManager.getInstance().sendSportState(1)
                finish()
            }

            override fun onNegtiveClick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Ends the sport and saves it: a SportBean of the phone (mac address "") with its time, steps,
     * distance, calories, type and paces, and a GpsBean for each position with the pace there. A
     * record with the same values on the same day is not saved twice. The saved sport is posted
     * sticky as "SPORT_GPS_DATE" for the sport details page.
     */
    fun finishSport() {
        stopSession()
        val year = DateUtils.getYear(startDate)
        val month = DateUtils.getMonth(startDate)
        val day = DateUtils.getDay(startDate)
        val same = SportBean().query(SportRecordQuery(this, year, month, day))
        if (same.isEmpty()) {
            val paces = locationPoints.map { paceOf(it) }
            val fastest = paces.filter { it > 0f }.minOrNull() ?: 0f
            val sport = SportBean(
                id = SportBean().IncrementaID(),
                macAddress = "",
                date = startDate,
                sportTime = sportTime,
                step = steps,
                distance = distance,
                calories = calories,
                model = model,
                avgPace = if (distance > 0f) (sportTime / distance).toInt() else 0,
                maxPace = fastest.toInt(),
                year = year,
                month = month,
                week = DateUtils.getWeek(startDate),
                day = day,
            )
            sport.save()
            locationPoints.mapIndexed { index, location ->
                val point = routePoints.getOrNull(index) ?: LatLng(location.latitude, location.longitude)
                GpsBean(sport.id, point.latitude, point.longitude, paces[index], Date(location.time))
            }.saveAll()
            AppLogger.logger.info("运动已保存 $sport  ${locationPoints.size} 个点")
            EventBus.getDefault().postSticky(MessageEvent(null, "SPORT_GPS_DATE", sport))
        }
        finish()
    }

    /** Stops the timer, positions, steps and the countdown. */
    private fun stopSession() {
        timerDisposable?.dispose()
        sportTimer?.dispose()
        pauseStateRunner.cancel()
        stopPositions()
        stepCounter?.stop()
    }

    override fun onDestroy() {
        stopSession()
        tts?.stop()
        tts?.shutdown()
        tts = null
        super.onDestroy()
    }

    companion object {
        private const val CENTER_SLOT = 1
        private const val MAP_ZOOM = 17f
        private const val LOCATION_INTERVAL_MS = 2000L
        private const val STATE_DELAY_MS = 500L

        /** Seconds per km at a position, from its speed; 0 when it reports none. */
        private fun paceOf(location: Location): Float =
            if (location.speed > 0f) 3600f / (location.speed * 3.6f) else 0f

        fun formatTime(seconds: Long): String =
            String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

        /** Says [text], after what is being said already. */
        fun speak(activity: GpsSportActivity, text: String) {
            activity.tts?.speak(text, TextToSpeech.QUEUE_ADD, null, text.hashCode().toString())
        }

        /**
         * Announces the sport so far: with [interval] the distance passed and time taken, then the
         * pace; without, that a goal is reached with the distance and time, then the calories.
         */
        fun announceSport(activity: GpsSportActivity, interval: Boolean) {
            val distance = PaceFormatter.formatDistance(activity.distance)
            val unit = PaceFormatter.distanceUnit()
            val time = formatTime(activity.sportTime)
            if (interval) {
                speak(activity, activity.getString(R.string.gpssport_voice_distance, distance, unit, time))
                speak(activity, activity.getString(R.string.gpssport_voice_pace, activity.emptyPace))
            } else {
                speak(activity, activity.getString(R.string.gpssport_voice_goal, distance, unit, time))
                speak(activity, activity.getString(R.string.gpssport_voice_calories, activity.calories.toInt().toString()))
            }
        }
    }
}
