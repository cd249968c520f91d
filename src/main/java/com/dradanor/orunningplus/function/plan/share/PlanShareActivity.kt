/*
 * Builds a shareable training-plan card and saves it as an image. The toolbar is tinted from the
 * theme, and the card is filled with the user's avatar and name, a plan text chosen from a stored
 * goal setting, and summed distance, time and calories from the SportBean records a date query
 * returns. Two grids of thumbnails, each backed by a PlanShareBgAdapter, let the user swap the
 * card background and the data text color. The album tile opens a picture picker whose result
 * returns through onActivityResult with request code 188. The share icon draws share_layout into a
 * bitmap and passes it to ResourceHelper for saving.
 */
package com.dradanor.orunningplus.function.plan.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.device.sync.DeviceManager
import app.output.callbacks.query.NextWeekDateQuery
import app.util.AppConfig
import app.util.AppLogger
import app.util.DateUtils
import app.util.PictureConfigHolder
import app.util.PreferenceStore
import app.util.ResourceHelper
import app.util.ThemeColorHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.conekt.nimble.R
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dradanor.orunningplus.function.plan.share.PlanShareBgAdapter
import com.dradanor.orunningplus.function.plan.share.PlanShareBgAdapter as ShareDataColorAdapter
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.ItemSelectBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.UserInfo
import com.vicpin.krealmextensions.query
import kotlinx.android.synthetic.main.activity_plan_share.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class PlanShareActivity : BaseActivity() {
    private var selectedDataColorIndex = 0
    /**
     * Sums start at zero and are added to once per record in initView, so calling initView again
     * would double them.
     */
    private var totalDistance = 0f//总距离
    private var totalTime = 0 //总时间
    private var totalCalories = 0f //总卡路里
    /**
     * Starts at 1 so the first built-in background is marked selected, because index 0 of the
     * background grid is the album tile and not an image.
     */
    private var selectedBgIndex = 1

    /**
     * Read once when the activity is constructed, so later changes to the device's user info are
     * not reflected on this card.
     */
    private var userInfo: UserInfo = DeviceManager.current().userInfo
    private var planContent = OSportApplciation.getContext().resources.getString(
        R.string.plan_beginner_content
    )
    /**
     * Read once at construction, so a unit change made while this screen is open only shows the
     * next time it is opened.
     */
    private val distanceUnit = PreferenceStore.getInt("CURR_UNIT", 0) ///1:英制 0:公制

    override fun initInfo() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_plan_share
    }

    override fun initView() {
        initToolbar(OSportApplciation.getContext().resources.getString(R.string.today_str_share), true)
        user_name_tv.setTextColor(Color.WHITE)
        tv_plan_content.setTextColor(Color.WHITE)
        tv_plan_share_date.setTextColor(Color.WHITE)
        tv_plan_share_date_string.setTextColor(Color.WHITE)
        distance_tv.setTextColor(Color.WHITE)
        distance_num_tv.setTextColor(Color.WHITE)
        calorie_tv.setTextColor(Color.WHITE)
        calorie_num_tv.setTextColor(Color.WHITE)
        total_time_tv.setTextColor(Color.WHITE)
        total_time_num_tv.setTextColor(Color.WHITE)
        // The whole theme block, background gradient included, runs only when the theme supplies a
        // global text color.
        themeColor?.globalTextColor?.let {
            // Toolbar styling is skipped only in one case: a custom theme color is on and the
            // theme is named "white".
            if (!AppConfig.getInstance()
                    .isCustomThemeColor() || themeColor?.themeName != "white"
            ) {
                toolbar.setBackgroundColor(if (themeColor?.navBackColor == "" && TextUtils.isEmpty(themeColor?.navBackColor)) R.color.white else Color.parseColor(
                    themeColor?.navBackColor
                )) //设置导航栏背景
                toolbar_title.setTextColor(if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(themeColor?.globalTextColor)) R.color.white else Color.parseColor(
                    themeColor?.globalTextColor
                ))
                iv_back.setColorFilter(if (themeColor?.navImageColor == "" && TextUtils.isEmpty(themeColor?.navImageColor)) R.color.white else Color.parseColor(
                    themeColor?.navImageColor
                ))  // 设置返回按钮颜色
                iv_right.setColorFilter(if (themeColor?.navImageColor == "" && TextUtils.isEmpty(themeColor?.navImageColor)) R.color.white else Color.parseColor(
                    themeColor?.navImageColor
                ))
            }
            tv_bg_string.setTextColor(ThemeColorHelper.getColor(themeColor?.globalTextColor))
            tv_data_color_string.setTextColor(ThemeColorHelper.getColor(themeColor?.globalTextColor))
            // Two theme colors give a left-to-right gradient across the card area, and any other
            // count uses the first color alone.
            if (backGroundColorLists?.size == 2) {
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        ThemeColorHelper.getColor(backGroundColorLists?.get(0)),
                        ThemeColorHelper.getColor(backGroundColorLists?.get(1))
                    )
                )
                ll_plan_share.background = gradientDrawable
            } else {
                if (themeColor?.globalTextColor != "") {
                    ll_plan_share.setBackgroundColor(ThemeColorHelper.getColor(backGroundColorLists?.get(0)))
                }
            }
        }
        // Repeats the back-icon tint outside the text-color block, so it still applies when the
        // theme has a nav image color but no global text color.
        if (themeColor?.navImageColor != null && themeColor?.themeName != "white") {
            iv_back.setColorFilter(if (themeColor?.navImageColor == "" && TextUtils.isEmpty(themeColor?.navImageColor)) R.color.white else Color.parseColor(
                    themeColor?.navImageColor)) // 设置返回按钮颜色
        }
        userInfo.iconPath?.let {
            Glide.with(this).load(userInfo.iconPath).into(sport_user_image)
        }
        userInfo.name?.let {
            user_name_tv.text = userInfo.name
        }
        // Stored goal 0 picks the first beginner text, 1 picks the second, and any other value
        // picks the competitive text.
        val selectWeeksKmGoals = PreferenceStore.getInt("select_weeks_km_goals", 0)
        when (selectWeeksKmGoals) {
            0 -> {
                planContent = OSportApplciation.getContext().resources.getString(R.string.plan_beginner_content1)}
            1 -> {
                planContent = OSportApplciation.getContext().resources.getString(R.string.plan_beginner_content2)}
            else -> {
                planContent = OSportApplciation.getContext().resources.getString(R.string.plan_competitive_content1)}
        }
        tv_plan_content.text=planContent

        val dateCalculator = DateUtils.DateCalculator
        var trainingStartTime =
            dateCalculator.longToDate(PreferenceStore.getLong("training_start_time", 0L))
        dateCalculator.daysBetween(trainingStartTime, Date())
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = dateCalculator.longToDate(PreferenceStore.getLong("training_start_time", 0L))
        calendar.firstDayOfWeek = Calendar.MONDAY
        // DAY_OF_WEEK counts from Sunday = 1 whatever firstDayOfWeek is set to. A Wednesday start
        // therefore gives 4, and the date label reads "4/24".
        var dayOfWeek: Int = calendar.get(Calendar.DAY_OF_WEEK)
        tv_plan_share_date.text= "${dayOfWeek}/${28-dayOfWeek}"
        iv_right.visibility = View.VISIBLE
        var isClicked = false
        // isClicked is captured by the listener, so a second tap within one second of a save is
        // ignored.
        iv_right.setOnClickListener {
            if (!isClicked) {
                isClicked = true
                val layoutWidth: Int = share_layout.measuredWidth
                val layoutHeight: Int = share_layout.measuredHeight
                // createBitmap needs both measured sizes above zero, so this relies on
                // share_layout having been laid out before the tap.
                val bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Drawing into the canvas copies the view at its current state, so the chosen
                // background and text colors appear in the saved image.
                share_layout.draw(canvas)
                ResourceHelper.ResourceAccessor.saveBitmap(
                    bitmap,
                    this@PlanShareActivity
                )
                Handler(Looper.getMainLooper()).postDelayed({
                    // 在1秒后重置标志变量
                    isClicked = false
                }, 1000)
            }
        }
        //背景选择界面
        val list = mutableListOf<ItemSelectBean>(
            ItemSelectBean(R.mipmap.share_camera_album, false),
            ItemSelectBean(R.mipmap.share_bg1_smoll, false),
            ItemSelectBean(R.mipmap.share_bg2_smoll, false),
            ItemSelectBean(R.mipmap.share_bg3_smoll, false),
            ItemSelectBean(R.mipmap.share_bg4_smoll, false),
            ItemSelectBean(R.mipmap.share_bg5_smoll, false),
            ItemSelectBean(R.mipmap.share_bg6_smoll, false),
            ItemSelectBean(R.mipmap.share_bg7_smoll, false),
            ItemSelectBean(R.mipmap.share_bg8_smoll, false),
            ItemSelectBean(R.mipmap.share_bg9_smoll, false)
        )
        val shareBgs = listOf<Int>(
            R.mipmap.share_bg1,
            R.mipmap.share_bg2,
            R.mipmap.share_bg3,
            R.mipmap.share_bg4,
            R.mipmap.share_bg5,
            R.mipmap.share_bg6,
            R.mipmap.share_bg7,
            R.mipmap.share_bg8,
            R.mipmap.share_bg9,
        )
        // Marks the initial selection from selectedBgIndex before the adapter is built, so the
        // grid opens with that tile's check mark shown.
        if (selectedBgIndex == 0) {
            list[selectedBgIndex].selected = true
        } else
            list[selectedBgIndex].selected = true

        // 1. 创建 Adapter
        val adapter = PlanShareBgAdapter(R.layout.item_plan_share_bg, list)
        // 2. 配置 RecyclerView
        rv_share_bg_select.layoutManager = GridLayoutManager(this, 5)
        rv_share_bg_select.adapter = adapter

        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                if (position == 0) {
                    AppLogger.log("点击自定义背景")
                    list[selectedBgIndex].selected = false
                    selectedBgIndex = position
                    adapter.run { this.setNewData(list) }
                    // 打开相册选择自定义背景图片，结果在 onActivityResult 中处理
                    val selectionModel: PictureSelectionModel =
                        PictureSelector.create(this@PlanShareActivity).openGallery(1)
                    selectionModel.maxSelectNum(1)
                    selectionModel.imageEngine(PictureConfigHolder.instance)
                    selectionModel.minSelectNum(1)
                    selectionModel.imageSpanCount(4)
                    selectionModel.selectionMode(1)
                    selectionModel.isPreviewImage(true)
                    selectionModel.isPreviewVideo(false)
                    selectionModel.isEnablePreviewAudio(false)
                    selectionModel.isCamera(true)
                    selectionModel.imageFormat(".png")
                    selectionModel.isZoomAnim(true)
                    selectionModel.setOutputCameraPath("")
                    selectionModel.isEnableCrop(true)
                    selectionModel.isCompress(true)
                    selectionModel.hideBottomControls(true)
                    selectionModel.isGif(false)
                    selectionModel.freeStyleCropEnabled(true)
                    selectionModel.circleDimmedLayer(false)
                    selectionModel.showCropFrame(true)
                    selectionModel.showCropGrid(true)
                    selectionModel.isOpenClickSound(false)
                    selectionModel.isPreviewEggs(true)
                    selectionModel.minimumCompressSize(100)
                    selectionModel.synOrAsy(true)
                    selectionModel.rotateEnabled(true)
                    selectionModel.scaleEnabled(true)
                    selectionModel.isDragFrame(false)
                    selectionModel.cropWH(800, 800)
                    selectionModel.cropImageWideHigh(800, 800)
                    selectionModel.forResult(188)

                } else if (!list[position].selected) {
                    list[position].selected = true
                    list[selectedBgIndex].selected = false
                    selectedBgIndex = position
                    adapter.run { this.setNewData(list) }
                    // shareBgs has no album entry, so grid position 3 maps to shareBgs[2], which
                    // is share_bg3.
                    share_bg_iv.setImageResource(shareBgs[position-1])
                }
            }

        //数据字色选择界面
        val list1 = mutableListOf<ItemSelectBean>(
            ItemSelectBean(R.mipmap.share_blackdata, false),
            ItemSelectBean(R.mipmap.share_whitedata, false)
        )
        // selectedDataColorIndex starts at 0, so the first color tile is marked on entry, matching
        // the white text set above.
        if (selectedDataColorIndex >= 0) {
            list1[selectedDataColorIndex].selected = true
        }


        // 1. 创建 Adapter
        val adapter1 = ShareDataColorAdapter(R.layout.item_plan_share_bg, list1)
        // 2. 配置 RecyclerView
        rv_data_color_select.layoutManager = GridLayoutManager(this, 5)
        rv_data_color_select.adapter = adapter1

        adapter1.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                if (!list1[position].selected) {
                    list1[position].selected = true
                    list1[selectedDataColorIndex].selected = false
                    selectedDataColorIndex = position
                    adapter1.run { this.setNewData(list1) }
                    // Grid position 1 gives black text, and every other position gives white.
                    val textColor = when (position) {
                        1 -> {
                            Color.BLACK
                        }
                        else -> {
                            Color.WHITE
                        }
                    }
                    user_name_tv.setTextColor(textColor)
                    tv_plan_content.setTextColor(textColor)
                    tv_plan_share_date.setTextColor(textColor)
                    tv_plan_share_date_string.setTextColor(textColor)
                    distance_tv.setTextColor(textColor)
                    distance_num_tv.setTextColor(textColor)
                    calorie_tv.setTextColor(textColor)
                    calorie_num_tv.setTextColor(textColor)
                    total_time_tv.setTextColor(textColor)
                    total_time_num_tv.setTextColor(textColor)
                }
            }


        var timeStamp: Date = Date()
        val kmdistanceunit = OSportApplciation.getContext().getResources()
            .getString(R.string.kmdistanceunit)
        val imdistanceunit =
            OSportApplciation.getContext().getResources().getString(R.string.imdistanceunit)


        var startWeek:Calendar = Calendar.getInstance()
        var startTime = dateCalculator.longToDate(PreferenceStore.getLong("training_start_time", 0L))
        startWeek.time= startTime
        startWeek.firstDayOfWeek = Calendar.MONDAY
        var todayDayOfWeek: Int = startWeek.get(Calendar.DAY_OF_WEEK)
        // Moves the date back to the Monday of its week: firstDayOfWeek is 2 (MONDAY), so a
        // Wednesday (4) adds -2 days. A Sunday (1) adds +1, which lands on the following Monday
        // instead.
        startWeek.add(Calendar.DATE, startWeek.firstDayOfWeek - todayDayOfWeek)
        // Adding 21 days gives the Monday three weeks after the start week. For a start week
        // Monday of the 1st, this is the 22nd.
        startWeek.add(Calendar.DAY_OF_MONTH, 7 * 3)  // 在起始周的基础上，加上 3 周的天数
        var currentTime=startWeek.time
        timeStamp=currentTime
        // The date is wrapped in a Ref.ObjectRef because the query constructor takes a reference
        // holder rather than a plain Date.
        val weekSportDatas: List<SportBean> = SportBean().query(NextWeekDateQuery(Ref.ObjectRef<Date>().apply { element = timeStamp }))
        // Totals cover every record the query returns. An empty result leaves all three at zero,
        // shown as "0.00", "0" and "0.0".
        for (weeksports in weekSportDatas) {
            totalTime+=weeksports.sportTime.toInt()
            totalDistance+=weeksports.distance
            totalCalories+=weeksports.calories
            AppLogger.log("视图数据weeksports= $weeksports +${weeksports.sportTime.toInt()} ")
        }
        if(distanceUnit==1){
           // Converts kilometres to miles: a total of 10 becomes about 6.2137.
           var distanceUnitConvert = totalDistance.toFloat() * 0.62137119223733f
            totalDistance=distanceUnitConvert
        }

        val df = DecimalFormat("0.00")
        // Locale.US symbols force '.' as the decimal separator whatever the device locale, so
        // 6.2137 always shows as "6.21".
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.decimalSeparator = '.'
        df.decimalFormatSymbols = symbols
        distance_num_tv.text = df.format(totalDistance)
        // Integer division by 60 drops the remainder, so a total of 3725 shows as 62.
        total_time_num_tv.text = "" + (totalTime / 60)
        // Calories use Float.toString with no rounding, so 123.5 shows as "123.5" and 120 shows as
        // "120.0".
        calorie_num_tv.text = totalCalories.toString()



    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored, leaving the current background in
        // place.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 图片选择结果回调
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    selectList.firstOrNull()?.also { media ->
                        // 将选中的图片路径转换为Bitmap
                        val bitmap = BitmapFactory.decodeFile(media.path)
                        share_bg_iv.setImageBitmap(bitmap)
                    }

                }
            }
        }
    }

    override fun initData() {}
    override fun onClick(v: View) {}

}
