/*
 * Shows the ECG records for a selected day in a pull-to-refresh list. initInjector creates
 * EcgPresenterImpl and attaches this fragment as its EcgView, and onDetach detaches it.
 * lazyLoadData asks the presenter to load records for selectedDate, and the presenter answers
 * through showEcgData, which ends the refresh animation and replaces the adapter's data. The
 * refresh and date-change listeners receive this fragment. When a nav image color is set, initView
 * also tints the toolbar, the date selector and the backgrounds with the theme colors.
 */
package com.dradanor.orunningplus.function.main.health

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.listener.EcgItemClickListener
import app.health.listener.HealthDateChangeListener
import app.health.listener.HealthRefreshListener
import app.health.ecg.EcgPresenter
import app.health.ecg.EcgPresenterImpl
import app.health.ecg.EcgView
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.function.ecg.CalibrationActivity
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date
import java.util.Locale

class HealthFragment: BaseFragment(),EcgView {

    private var mPresenter: EcgPresenter? = null
    private lateinit var ecgAdapter: ECGAdapter
    /**
     * Only the adapter's starting list; showEcgData swaps in a new list with setNewData instead of
     * changing this one.
     */
    private var ecgList = ArrayList<ECGBean>()
    /**
     * Starts as the moment the fragment is constructed and is the date lazyLoadData passes to the
     * presenter.
     */
    var selectedDate = Date()

    override fun viewResume() {
    }

    override fun getLayoutId(): Int= R.layout.fragment_health

    /**
     * Inflates the same layout that getLayoutId returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_health, container, false)
    }

    override fun initInjector() {
        mPresenter = EcgPresenterImpl()
        // The presenter must be attached before lazyLoadData runs, or its results have no view to
        // return to.
        mPresenter!!.attachView(this)
    }

    override fun initView() {

        requireView().findViewById<Button>(R.id.btn_calibration)
                .setOnClickListener {
                    startToNeedConnection(
                        CalibrationActivity::class.java  )
                }


        ecgAdapter =  ECGAdapter(R.layout.item_ecg_list, ecgList)
        ecgAdapter.openLoadAnimation(4)
        ecgAdapter.onItemClickListener = EcgItemClickListener
        requireView().findViewById<RecyclerView>(R.id.rv_ecg).layoutManager =
                LinearLayoutManager(
                        mActivity )
        requireView().findViewById<RecyclerView>(R.id.rv_ecg).adapter = ecgAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_ecg).apply {
            setPrimaryColors(
                    ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                    )
            )
            // Only pull-to-refresh is enabled; the list never asks for more pages, and the rebound
            // takes 50 ms.
            setEnableLoadMore(false)
            setOnRefreshListener(HealthRefreshListener(this@HealthFragment))
            setReboundDuration(50)
        }

        requireView().findViewById<DateSelectView>(R.id.dsv_day).apply {

            setListener(HealthDateChangeListener(this@HealthFragment))
        }
        // Locale.ROOT keeps the uppercase title the same on every device locale, e.g. a Turkish
        // locale would otherwise turn "i" into a dotted capital.
        initToolbar(getString(R.string.ecg).toUpperCase(Locale.ROOT))
        //*************以下赋值ui修改
        if (getnavImageColor1() != "") {
            requireView().findViewById<ImageView>(R.id.iv_back).setColorFilter(
                    ThemeColorHelper.DEFAULT_FLAG.parseColor(getnavImageColor1())
            )
            requireView().findViewById<RelativeLayout>(R.id.toolbar).setBackgroundColor(
                    ThemeColorHelper.DEFAULT_FLAG.parseColor(navBackColor1)
            )

            requireView().findViewById<ClassicsHeader>(R.id.ch_ecg).setBackgroundColor(
                    ThemeColorHelper.DEFAULT_FLAG.parseColor(navBackColor1)
            )

            requireView().findViewById<RecyclerView>(R.id.rv_ecg).setBackgroundColor(
                    ThemeColorHelper.DEFAULT_FLAG.parseColor(navBackColor1)
            )
            // Inside the date selector, the arrow images take the nav image color, while the texts
            // and calendar icon take the nav text color.
            requireView().findViewById<DateSelectView>(R.id.dsv_day).
                    findViewById<CircleImageView>(
                            R.id.img_date_previous
                    ).setColorFilter(
                            ThemeColorHelper.DEFAULT_FLAG.parseColor(
                                    getnavImageColor1()
                            )
                    )
            requireView().findViewById<DateSelectView>(R.id.dsv_day).
                    findViewById<CircleImageView>(
                            R.id.img_date_next
                    ).setColorFilter(
                            ThemeColorHelper.DEFAULT_FLAG.parseColor(
                                    getnavImageColor1()
                            )
                    )

            requireView().findViewById<DateSelectView>(R.id.dsv_day).
                    findViewById<ThemeTextView>(
                            R.id.tv_date_switch_today
                    ).setTextColor(
                            ThemeColorHelper.DEFAULT_FLAG.parseColor(
                                    getnavTextColor1()
                            )
                    )
            requireView().findViewById<DateSelectView>(R.id.dsv_day).
                    findViewById<ThemeTextView>(
                            R.id.tv_date_switch_time
                    ).setTextColor(
                            ThemeColorHelper.DEFAULT_FLAG.parseColor(
                                    getnavTextColor1()
                            )
                    )

            requireView().findViewById<DateSelectView>(R.id.dsv_day).
                    findViewById<ImageView>(
                            R.id.iv_candler
                    ).setColorFilter(
                            ThemeColorHelper.DEFAULT_FLAG.parseColor(
                                    getnavTextColor1()
                            )
                    )
            requireView().findViewById<DateSelectView>(R.id.dsv_day).
                    findViewById<ThemeTextView>(
                            R.id.tv_day
                    ).setTextColor(
                            ThemeColorHelper.DEFAULT_FLAG.parseColor(
                                    getnavTextColor1()
                            )
                    )

            val backGroundColorLists = backGroundColorLists
            // Two entries give a left-to-right gradient on the outer layout; any other size uses
            // only the first entry, or null when the list is null.
            if (  backGroundColorLists != null && backGroundColorLists.size == 2) {
                val colors = IntArray(2)
                colors[0] = (
                        ThemeColorHelper.DEFAULT_FLAG
                                .parseColor(
                                        backGroundColorLists[0]
                                )
                        )
                colors[1] = (
                        ThemeColorHelper.DEFAULT_FLAG
                                .parseColor(
                                        backGroundColorLists[1]
                                )
                        )
                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                requireView().findViewById<LinearLayout>(R.id.ll_ecg).background = gradientDrawable

            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_ecg).setBackgroundColor(
                        (
                                ThemeColorHelper.DEFAULT_FLAG.parseColor(
                                        (backGroundColorLists?.get(0))
                                )
                                )
                )
            }
        }
    }

    override fun lazyLoadData() {
        // Does nothing while mPresenter is null, so no load happens before initInjector.
        mPresenter?.loadByDate(selectedDate)
    }

    /**
     * Called by the presenter with the records for the requested day; finishRefresh stops any
     * running pull-to-refresh animation before the list is replaced.
     */
    override fun showEcgData(ecgs: List<ECGBean>) {

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_ecg).apply {
            finishRefresh()
        }
        ecgAdapter.setNewData(ecgs)
    }

    /**
     * Alerts from the presenter are ignored here.
     */
    override fun showAlert(message: String, isShow: Boolean, type: Int, isCancel: Boolean) {
    }

    override fun onDetach() {
        super.onDetach()
        // After this the presenter no longer holds this fragment as its view.
        mPresenter?.detachView()
    }
}
