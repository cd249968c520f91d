package com.dradanor.orunningplus.function.welcome

import android.view.View

import androidx.fragment.app.Fragment

import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.welcome.goal.GoalsCaloricesFragment
import com.dradanor.orunningplus.function.welcome.goal.GoalsDistanceFragment

/**
 * The welcome guide: shows its pages one at a time; each page moves it on or back through
 * BaseFragment.showWelecomNext / showWelecomPrevious.
 */
class InitUserInfoActivity : BaseActivity() {

    private val pages: List<() -> Fragment> = listOf(
        { GoalsDistanceFragment() },
        { GoalsCaloricesFragment() }
    )

    var currentPage = 0
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_init_user_info
    }

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.fl_welcome_page) == null) {
            showPage(0)
        }
    }

    /** The next page; the last page stays. */
    fun showNext() {
        if (currentPage < pages.size - 1) {
            showPage(currentPage + 1)
        }
    }

    /** The previous page; the first page stays. */
    fun showPrevious() {
        if (currentPage > 0) {
            showPage(currentPage - 1)
        }
    }

    private fun showPage(index: Int) {
        currentPage = index
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_welcome_page, pages[index]())
            .commitNow()
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
    }

    override fun initInfo() {
    }
}
