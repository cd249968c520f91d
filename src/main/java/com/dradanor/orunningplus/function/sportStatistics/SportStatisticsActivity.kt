package com.dradanor.orunningplus.function.sportStatistics

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.sport.statistics.PageSelectListener
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.sportStatistics.month.MonthStatisFragment
import com.dradanor.orunningplus.function.sportStatistics.week.WeekStatisFragment
import com.dradanor.orunningplus.function.sportStatistics.year.YearStatisFragment
import com.dradanor.orunningplus.view.NoScrollViewPager
import com.dradanor.orunningplus.view.SelectBar

/**
 * The statistics of the store's sport records (the bound watch's and the phone's): a week, a
 * month and a year page, picked on the select bar (PageSelectListener moves the pager).
 */
class SportStatisticsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_sport_statistics

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.stats_sport_title), true)
        val viewPager = findViewById<NoScrollViewPager>(R.id.nvp_detail)
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = PagesAdapter(supportFragmentManager)
        val selectBar = findViewById<SelectBar>(R.id.sb_statistics)
        selectBar.setTitles(R.string.details_week, R.string.details_month, R.string.stats_year)
        selectBar.setListener(PageSelectListener(this))
    }

    override fun initData() {
    }

    /** The week, month and year pages, in the select bar's order. */
    private class PagesAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = 3

        override fun getItem(position: Int): Fragment = when (position) {
            0 -> WeekStatisFragment()
            1 -> MonthStatisFragment()
            else -> YearStatisFragment()
        }
    }
}
