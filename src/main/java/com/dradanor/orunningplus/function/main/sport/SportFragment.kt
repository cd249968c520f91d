package com.dradanor.orunningplus.function.main.sport

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.mvp.SportView
import app.sport.ui.SportDateClickListener
import app.sport.ui.SportDetailsClickListener
import app.sport.ui.SportModeClickListener
import app.sport.ui.presenter.SportPresenter
import app.util.DateUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.SportModelItem
import com.dradanor.orunningplus.bean.SportMonthBean
import com.dradanor.orunningplus.function.sportStatistics.SportStatisticsActivity
import kotlinx.android.synthetic.main.fragment_sport.*
import java.util.Date

/**
 * The sport tab: the records of the store (the watch's sports under its address, the phone's GPS
 * sports under "") for the month of selectedDate, picked on a strip of the months that hold
 * records, and filtered by a sport type from the mode dialog (0, all types). Above the list: the
 * month's total distance, minutes, workouts, days and calories. The title bar's "Statistics" opens
 * SportStatisticsActivity.
 */
class SportFragment : BaseFragment(), SportView {

    /** A day of the month shown; a month chip sets it to that month's newest record. */
    var selectedDate: Date = Date()

    private val mPresenter = SportPresenter()
    private var mSportType = 0
    private val months = ArrayList<SportMonthBean>()
    private val sports = ArrayList<SportBean>()
    private lateinit var dateAdapter: DateSelectAdapter
    private lateinit var sportAdapter: SportAdapter
    private lateinit var modeDialog: Dialog

    fun getPresenter(): SportPresenter = mPresenter

    fun getSportType(): Int = mSportType

    fun setSportType(type: Int) {
        mSportType = type
    }

    fun getModeDialog(): Dialog = modeDialog

    fun getRootView(): View? = view

    override fun getLayoutId(): Int = R.layout.fragment_sport

    override fun initInjector() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        val weekNames = resources.getStringArray(R.array.sport_week_names)
        dateAdapter = DateSelectAdapter(R.layout.item_sport_month, months)
        dateAdapter.setOnItemClickListener(SportDateClickListener(this, months, dateAdapter, weekNames))
        rv_sport_month.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        rv_sport_month.adapter = dateAdapter
        tv_date_str.text = buildString {
            append(weekNames[DateUtils.getCalculator().dayOfWeek(selectedDate) - 1])
            append(' ')
            append(DateUtils.getCalculator().formatDate(selectedDate))
        }

        sportAdapter = SportAdapter(R.layout.item_sport_list, sports)
        sportAdapter.setOnItemClickListener(SportDetailsClickListener(this))
        rv_sport.layoutManager = LinearLayoutManager(mActivity)
        rv_sport.adapter = sportAdapter

        val modes = arrayListOf(SportModelItem(0, getString(R.string.sport_type_all)))
        for (type in 1..22) {
            modes.add(SportModelItem(type, getString(SportAdapter.modelLook(type)!!.second)))
        }
        val rvMode = LayoutInflater.from(mActivity).inflate(R.layout.dialog_sport_mode, null) as RecyclerView
        val modeAdapter = SportModeAdapter(R.layout.item_sport_mode, modes)
        modeAdapter.setOnItemClickListener(SportModeClickListener(this, rvMode))
        rvMode.layoutManager = LinearLayoutManager(mActivity)
        rvMode.adapter = modeAdapter
        modeDialog = Dialog(mActivity)
        modeDialog.setContentView(rvMode)
        tv_sport_mode.setOnClickListener { modeDialog.show() }
        tv_sport_statistics.setOnClickListener { startTo(SportStatisticsActivity::class.java) }
    }

    override fun lazyLoadData() {
    }

    /** Loaded on every return to the page, so a sport saved meanwhile (a GPS session) shows. */
    override fun viewResume() {
        mPresenter.refreshSport()
        mPresenter.loadSportData(selectedDate, mSportType)
    }

    /** All records, newest first: one chip per month, the month of selectedDate selected. */
    override fun showSportList(sports: List<SportBean>) {
        months.clear()
        for (sport in sports) {
            if (months.none { it.year == sport.year && it.month == sport.month }) {
                val selected = sport.year == DateUtils.year(selectedDate) && sport.month == DateUtils.month(selectedDate)
                months.add(SportMonthBean(sport.year, sport.month, selected, sport.date ?: selectedDate))
            }
        }
        dateAdapter.notifyDataSetChanged()
    }

    /** The records of the month and type asked for. */
    override fun showSportSummaries(sports: List<SportBean>) {
        sportAdapter.setNewData(sports)
    }

    /**
     * The presenter's totals of the month: minutes, "Total <distance> <unit>", workouts, days
     * with a workout and calories (SportView names these parameters otherwise).
     */
    override fun showSportInfo(minutes: String?, distance: String?, count: String?, days: String?, calories: String?) {
        tv_sport_total_time.text = minutes
        tv_sport_total_distance.text = distance
        tv_sport_count.text = count
        tv_sport_days.text = days
        tv_sport_total_kcal.text = calories
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter.detachView()
    }
}
