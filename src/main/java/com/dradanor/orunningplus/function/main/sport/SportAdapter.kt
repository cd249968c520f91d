/*
 * Binds one SportBean to each row. convert takes the type's icon, name and colour from modelLook,
 * then formats the start, duration, pace and calories. Last, it hands the pace, calories and unit
 * views, together with the adapter and the holder, to SportDistanceUpdater, which has the last
 * word on those fields. SportFragment also reads modelLook to list models 1 to 22 in its mode
 * dialog, so this one table serves both the rows and the filter. Colours are resolved against the
 * application context, not against the row's view.
 */
package com.dradanor.orunningplus.function.main.sport

import androidx.core.content.ContextCompat
import app.sport.ui.SportDistanceUpdater
import app.util.AppLogger
import app.util.DateUtils as DateFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.utils.PaceUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * One row per sport record of the sport tab: its type (icon, name, colour), start, duration,
 * pace and calories; SportDistanceUpdater fills the distance in the user's unit (for swimming,
 * the calories in the distance field).
 */
class SportAdapter(layoutResId: Int, data: MutableList<SportBean>) :
    BaseQuickAdapter<SportBean, BaseViewHolder>(layoutResId, data) {

    /** Whether the calories view is shown again on rows that are not swimming. */
    var showKcal = true

    override fun convert(helper: BaseViewHolder, item: SportBean) {
        val context = OSportApplciation.getContext()
        val look = modelLook(item.model)
        // A model without a look clears the icon and the name, so a recycled row shows no earlier
        // record's type. The name's colour is left as it was.
        if (look != null) {
            helper.setImageResource(R.id.iv_sport_icon, look.first)
            helper.setText(R.id.tv_sport_model, look.second)
            helper.setTextColor(R.id.tv_sport_model, ContextCompat.getColor(context, look.third))
        } else {
            AppLogger.log("未知运动  ${item.model}")
            helper.getView<android.widget.ImageView>(R.id.iv_sport_icon).setImageDrawable(null)
            helper.setText(R.id.tv_sport_model, "")
        }
        // DateFormatter is app.util.DateUtils under an alias; only the month, day, hour and minute
        // are shown.
        helper.setText(R.id.tv_sport_date, DateFormatter.format(item.date, "MM-dd HH:mm"))
        helper.setText(R.id.tv_sport_time, DateFormatter.formatDuration(item.sportTime.toInt()))
        // PaceUtils works out the pace from the record's distance and sportTime.
        helper.setText(R.id.tv_sport_pace, PaceUtils.formatPace(item.distance, item.sportTime))
        // US symbols keep a point as the decimal separator in every language, so calories of
        // 123.456 show as "123.46" followed by the caloriesunit text.
        val df = DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
        // Written before SportDistanceUpdater runs; the updater receives this view and may change
        // it.
        helper.setText(R.id.tv_sport_kcal, "${df.format(item.calories.toDouble())} ${context.getString(R.string.caloriesunit)}")

        // Model 7 is swimming.
        SportDistanceUpdater(
            helper.getView(R.id.tv_sport_pace), helper.getView(R.id.tv_sport_kcal), item,
            helper.getView(R.id.tv_str_km), this, helper, item
        ).updateDistanceViews(item.model == 7)
    }

    companion object {
        /** The icon, name and colour of sport model 1 to 22; null for any other model. */
        @JvmStatic
        fun modelLook(model: Int): Triple<Int, Int, Int>? = when (model) {
            1 -> Triple(R.mipmap.sport_history_walking_big, R.string.sport_type_walk, R.color.colorSportWalk)
            2 -> Triple(R.mipmap.sport_history_running_big, R.string.sport_type_run, R.color.colorSportRun)
            3 -> Triple(R.mipmap.sport_history_run_indoor_big, R.string.sport_type_runindoor, R.color.colorSportRunInDoor)
            4 -> Triple(R.mipmap.sport_history_hiking_big, R.string.sport_type_hiking, R.color.colorSportHiking)
            // Cross run shares the running icon and colour with model 2, so only the name tells
            // them apart.
            5 -> Triple(R.mipmap.sport_history_running_big, R.string.sport_type_cross_run, R.color.colorSportRun)
            6 -> Triple(R.mipmap.sport_history_cycling_big, R.string.sport_type_cycing, R.color.colorSportCyc)
            7 -> Triple(R.mipmap.sport_history_swimming_big, R.string.sport_type_swim, R.color.colorSportSwim)
            // From model 8 on, the icons are the plain variants rather than the _big ones, and the
            // colours reuse those of models 1 to 7.
            8 -> Triple(R.mipmap.sport_history_badminton, R.string.sport_type_badminton, R.color.colorSportWalk)
            9 -> Triple(R.mipmap.sport_history_baseball, R.string.sport_type_baseball, R.color.colorSportHiking)
            10 -> Triple(R.mipmap.sport_history_basketball, R.string.sport_type_basketball, R.color.colorSportRunInDoor)
            11 -> Triple(R.mipmap.sport_history_football, R.string.sport_type_football, R.color.colorSportHiking)
            12 -> Triple(R.mipmap.sport_history_skipping, R.string.sport_type_skipping, R.color.colorSportWalk)
            13 -> Triple(R.mipmap.sport_history_tabletennis, R.string.sport_type_tabletennis, R.color.colorSportSwim)
            14 -> Triple(R.mipmap.sport_history_volleyball, R.string.sport_type_volleyball, R.color.colorSportWalk)
            15 -> Triple(R.mipmap.sport_history_yoga, R.string.sport_type_yoga, R.color.colorSportSwim)
            16 -> Triple(R.mipmap.sport_history_tennis, R.string.sport_type_tennis, R.color.colorSportRunInDoor)
            17 -> Triple(R.mipmap.sport_history_rower, R.string.sport_type_rower, R.color.colorSportRunInDoor)
            18 -> Triple(R.mipmap.sport_history_elliptical, R.string.sport_type_elliptical, R.color.colorSportRunInDoor)
            19 -> Triple(R.mipmap.sport_history_stair_climber, R.string.sport_type_stairClimber, R.color.colorSportRunInDoor)
            20 -> Triple(R.mipmap.sport_history_workout, R.string.sport_type_workout, R.color.colorSportRunInDoor)
            21 -> Triple(R.mipmap.sport_history_golf, R.string.sport_type_golf, R.color.colorSportRunInDoor)
            // SportFragment builds its mode dialog with modelLook(type)!! for 1 to 22, so every
            // one of these branches must stay, or building that dialog throws.
            22 -> Triple(R.mipmap.sport_history_gym, R.string.sport_type_gym, R.color.colorSportRunInDoor)
            else -> null
        }
    }
}
