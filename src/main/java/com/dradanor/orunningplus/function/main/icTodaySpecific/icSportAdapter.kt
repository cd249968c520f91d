/*
 * Binds one sport history record to each list row: duration, pace or speed, start date, theme
 * colours, either a route trace or a sport icon, and the sport's name and colour. Every bind does
 * its own lookups: the record's GPS points by id, the stored THEME value, and the colour bean for
 * that value. Nothing is cached between rows except DEFAULT_FLAG, which each bind overwrites.
 * Within convert, the plain texts are set first, then theme colours, then the trace or icon, and
 * last the model switch, which calls the distance updater once the icon and name are in place.
 */
package com.dradanor.orunningplus.function.main.icTodaySpecific

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.device.sync.ColorThemes
import shared.app.core.config.SportModels
import app.util.DateUtils
import app.util.PreferenceStore
import app.util.AppLogger
import com.dradanor.orunningplus.utils.PaceUtils as PaceFormatter
import app.util.DateUtils as DateFormatter
import app.common.util.AvatarRenderer
import vendor.core.util.CollectionUtils
import app.today.listener.DistanceTextUpdater
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.google.android.gms.maps.model.LatLng
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.DataColorBean
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.view.TraView.TrajectoryView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.query
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Items are held as Any and cast to SportBean when bound, so the caller's list must contain only
 * SportBean objects (or nulls); layoutResId must provide every view id that convert looks up.
 */
class icSportAdapter(layoutResId:Int,data: MutableList<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId,data) {

    /**
     * Colour bean for the current theme, reassigned on every convert call; between binds it holds
     * the bean from the most recently bound row, not a per-row value.
     */
    var DEFAULT_FLAG: DataColorBean? = null
    /**
     * A null item makes answer null, so the let block is skipped and the row keeps whatever its
     * recycled views last showed; a non-null item that is not a SportBean throws
     * ClassCastException at the cast below.
     */
    public override fun convert(helper: BaseViewHolder?, answerObj: Any?) {
        var answer = answerObj as SportBean?
        answer?.let {
            // Duration goes through toInt before formatting, so only the integer part of sportTime
            // reaches formatDuration.
            helper?.setText(R.id.tv_sport_time, DateUtils.formatDuration(answer.sportTime.toInt()))

            // Models listed in SportModels.paceModels show a pace in tv_sport_pace; every other
            // model shows a speed in the same view.
            if (CollectionUtils.contains(SportModels.paceModels, answer.model)) {
                // Both distance and time must be positive to get a computed pace; if either is
                // zero or negative, the row shows the fixed 00'00" text and formatPace is not
                // called.
                if (answer.distance > 0 && answer.sportTime > 0) {
                    val pace = PaceFormatter.formatPace(answer.distance, answer.sportTime)
                    helper?.setText(R.id.tv_sport_pace, pace)
                } else {
                    AppLogger.log("平均配速为空")
                    helper?.setText(R.id.tv_sport_pace, "00'00\"")
                }
            } else {
                // speed in km/h, always formatted with '.' as decimal separator
                val speed = AvatarRenderer.calculateSpeed(answer.distance * 1000, answer.sportTime).toDouble().times(3.6)
                // Always two decimals: a speed of 9.0 is shown as 9.00 and 0.5 as 0.50, whatever
                // the device locale.
                val df = DecimalFormat("0.00")
                val symbols = DecimalFormatSymbols(Locale.US)
                symbols.decimalSeparator = '.'
                df.decimalFormatSymbols = symbols
                helper?.setText(R.id.tv_sport_pace, df.format(speed.toFloat()))
            }

            // Shows month-day and 24-hour time with no year.
            helper?.setText(R.id.tv_sport_date, DateFormatter.format(answer.date, "MM-dd HH:mm"))

            // Each view lookup is nullable because helper is nullable; every later use goes
            // through ?. so a null helper turns them all into no-ops.
            val tvModel = helper?.getView<ThemeTextView>(R.id.tv_sport_model)
            val tvDistance = helper?.getView<ThemeTextView>(R.id.tv_sport_distance)
            val tvKM = helper?.getView<ThemeTextView>(R.id.tv_str_km)
            val tvPace = helper?.getView<ThemeTextView>(R.id.tv_sport_pace)
            val tvTime = helper?.getView<ThemeTextView>(R.id.tv_sport_time)
            val tvDate = helper?.getView<ThemeTextView>(R.id.tv_sport_date)
            val tvRunning = helper?.getView<LinearLayout>(R.id.ll_running)
            val llLocation = helper?.getView<TrajectoryView>(R.id.tv_location)
            val sportIcon = helper?.getView<ImageView>(R.id.iv_sport_icon)
            // The GPS points are read by record id on every bind and decide below whether the row
            // shows a trace or an icon.
            val gpsBeanList = ColorThemes.SportDataRecorder.getGpsList(answer.id)
            // The theme value is read from preferences on each bind, with 2 passed to getValue,
            // and is used to pick the colour bean.
            val data = PreferenceStore.getValue("THEME", 2)
            DEFAULT_FLAG = ColorThemes.SportDataRecorder.getDataColor(data)

            // Theme colours are applied only when the bean has a navImageColor; otherwise none of
            // these views is recoloured, and a recycled row keeps the colours set by an earlier
            // bind.
            if (DEFAULT_FLAG?.navImageColor != null) {
                // White is the fallback for any colour string below that is empty.
                val color = OSportApplciation.getContext().resources.getColor(R.color.white)

                // An empty grayTextColor gives white; any other value goes to Color.parseColor,
                // which takes strings such as "#RRGGBB" and throws IllegalArgumentException for
                // text it cannot parse.
                tvKM?.setTextColor(if (DEFAULT_FLAG?.grayTextColor == "" && TextUtils.isEmpty(DEFAULT_FLAG?.grayTextColor)) color else Color.parseColor(
                    DEFAULT_FLAG?.grayTextColor
                )
                )
                // Distance is the only text here coloured from globalTextColor; the km label,
                // pace, time and date all use grayTextColor.
                tvDistance?.setTextColor(if (DEFAULT_FLAG?.globalTextColor == "" && TextUtils.isEmpty(DEFAULT_FLAG?.globalTextColor)) color else Color.parseColor(
                    DEFAULT_FLAG?.globalTextColor
                )
                )
                tvPace?.setTextColor(if (DEFAULT_FLAG?.grayTextColor == "" && TextUtils.isEmpty(DEFAULT_FLAG?.grayTextColor)) color else Color.parseColor(
                    DEFAULT_FLAG?.grayTextColor
                )
                )
                tvTime?.setTextColor(if (DEFAULT_FLAG?.grayTextColor == "" && TextUtils.isEmpty(DEFAULT_FLAG?.grayTextColor)) color else Color.parseColor(
                    DEFAULT_FLAG?.grayTextColor
                )
                )
                tvDate?.setTextColor(if (DEFAULT_FLAG?.grayTextColor == "" && TextUtils.isEmpty(DEFAULT_FLAG?.grayTextColor)) color else Color.parseColor(
                    DEFAULT_FLAG?.grayTextColor
                )
                )
                // The row container's background uses homeCellBackColor with the same
                // empty-string-to-white rule, so an empty value gives a white cell.
                tvRunning?.setBackgroundColor(if (DEFAULT_FLAG?.homeCellBackColor == "" && TextUtils.isEmpty(DEFAULT_FLAG?.homeCellBackColor)) color else Color.parseColor(
                    DEFAULT_FLAG?.homeCellBackColor
                )
                )

            }

            // With no stored points the sport icon is shown and the trajectory view is hidden;
            // with at least one point it is the other way round, so a row never shows both.
            if (gpsBeanList.isEmpty()) {
                sportIcon?.visibility = View.VISIBLE
                llLocation?.visibility = View.GONE
            } else {
                sportIcon?.visibility = View.GONE
                llLocation?.visibility = View.VISIBLE
                val latLngList = ArrayList<LatLng>()
                for (mBean in gpsBeanList) {
                    // Each point is converted as given; a null lat or lon throws
                    // NullPointerException here and aborts the whole bind for this row.
                    latLngList.add(LatLng(mBean.lat!!, mBean.lon!!))
                }
                // The trajectory view gets the points in the order the GPS list returned them.
                llLocation?.setLocationList(latLngList)
            }

            // One updater is built per bind from the pace and km views, the record, this adapter
            // and the holder, and every known model branch below calls it exactly once after
            // setting the icon and name.
            var distanceTextUpdater = DistanceTextUpdater(
                tvPace, answer, tvKM, this@icSportAdapter, helper, answer
            )

            // The model code chooses the icon, the name string and the name colour; several codes
            // share colour resources, for example 17 through 22 all use colorSportRunInDoor.
            when (answer.model) {
                1 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_walking_big)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_walk)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportWalk))
                    distanceTextUpdater.updateDistanceText()
                }
                // Model 2 sets the running icon and the run name, coloured with colorSportRun.
                2 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_running_big)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_run)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRun))
                    distanceTextUpdater.updateDistanceText()
                }
                3 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_run_indoor_big)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_runindoor)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRunInDoor))
                    distanceTextUpdater.updateDistanceText()
                }
                4 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_hiking_big)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_hiking)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportHiking))
                    distanceTextUpdater.updateDistanceText()
                }
                5 -> {
                    // Model 5 reuses the running icon and colorSportRun from model 2, and differs
                    // from it only in the name string.
                    sportIcon?.setImageResource(R.mipmap.sport_history_running_big)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_cross_run)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRun))
                    distanceTextUpdater.updateDistanceText()
                }
                6 -> {
                    // Model 6 is the only branch that queries GpsBean again before updating the
                    // distance text.
                    sportIcon?.setImageResource(R.mipmap.sport_history_cycling_big)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_cycing)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportCyc))
                    // loads the GPS points of this record; the result is not used
                    GpsBean().query(
                        ColorThemes.SportDataRecorder.GpsQuery(answer.id)
                    ).isEmpty()
                    distanceTextUpdater.updateDistanceText()
                }
                7 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_swimming_big)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_swim)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportSwim))
                    distanceTextUpdater.updateDistanceText()
                }
                8 -> {
                    // Models 8 through 22 use icon resources without the _big suffix that models 1
                    // to 7 use, and each sets a name colour taken from the colours of models 1 to
                    // 7.
                    sportIcon?.setImageResource(R.mipmap.sport_history_badminton)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_badminton)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportWalk))
                    distanceTextUpdater.updateDistanceText()
                }
                9 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_baseball)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_baseball)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportHiking))
                    distanceTextUpdater.updateDistanceText()
                }
                10 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_basketball)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_basketball)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRunInDoor))
                    distanceTextUpdater.updateDistanceText()
                }
                11 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_football)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_football)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportHiking))
                    distanceTextUpdater.updateDistanceText()
                }
                12 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_skipping)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_skipping)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportWalk))
                    distanceTextUpdater.updateDistanceText()
                }
                13 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_tabletennis)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_tabletennis)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportSwim))
                    distanceTextUpdater.updateDistanceText()
                }
                14 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_volleyball)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_volleyball)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportWalk))
                    distanceTextUpdater.updateDistanceText()
                }
                15 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_yoga)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_yoga)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportSwim))
                    distanceTextUpdater.updateDistanceText()

                }
                16 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_tennis)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_tennis)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRunInDoor))
                    distanceTextUpdater.updateDistanceText()
                }

                17 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_rower)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_rower)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRunInDoor))
                    distanceTextUpdater.updateDistanceText()
                }

                18 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_elliptical)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_elliptical)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRunInDoor))
                    distanceTextUpdater.updateDistanceText()
                }

                19 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_stair_climber)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_stairClimber)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRunInDoor))
                    distanceTextUpdater.updateDistanceText()
                }

                20 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_workout)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_workout)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRunInDoor))
                    distanceTextUpdater.updateDistanceText()
                }

                21 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_golf)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_golf)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRunInDoor))
                    distanceTextUpdater.updateDistanceText()
                }
                22 -> {
                    sportIcon?.setImageResource(R.mipmap.sport_history_gym)
                    tvModel?.text = OSportApplciation.getContext().resources.getString(R.string.sport_type_gym)
                    tvModel?.setTextColor(OSportApplciation.getContext().resources.getColor(R.color.colorSportRunInDoor))
                    distanceTextUpdater.updateDistanceText()
                }

                else -> {
                    // The unknown model code is logged so the row can be traced, and the row's
                    // icon and name are cleared.
                    AppLogger.log("未知运动  ${answer.model}")
                    sportIcon?.setImageDrawable(null)
                    tvModel?.text = ""
                }
            }
        }
    }
}
