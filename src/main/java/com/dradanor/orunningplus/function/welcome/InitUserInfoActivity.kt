package com.dradanor.orunningplus.function.welcome

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.welcome.goal.GoalsCaloricesFragment
import com.dradanor.orunningplus.function.welcome.goal.GoalsDistanceFragment
import com.dradanor.orunningplus.function.welcome.connect.ConnectDeviceFragment
import com.dradanor.orunningplus.function.welcome.connect.ConnectSuccessFragment

/**
 * The welcome guide: shows its pages one at a time; each page moves it on or back through
 * BaseFragment.showWelecomNext / showWelecomPrevious.
 */
class InitUserInfoActivity : BaseActivity() {

    private val pages: List<() -> Fragment> = listOf(
        { GoalsDistanceFragment() },
        { GoalsCaloricesFragment() },
        { ConnectDeviceFragment() },
        { ConnectSuccessFragment() }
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
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.fl_welcome_page, pages[index]())
        try {
            transaction.commitNow()
        } catch (e: IllegalStateException) {
            // A page's onResume moved the guide on (the device page, once a watch is connected)
            // while the fragment manager was resuming it: the change follows that step.
            transaction.commit()
        }
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
    }

    override fun initInfo() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_PAGE, currentPage)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        currentPage = savedInstanceState.getInt(KEY_CURRENT_PAGE, currentPage)
    }

    private companion object {
        const val KEY_CURRENT_PAGE = "current_page"
    }
}
