/*
 * Hosts one of two dial screens inside a container and decides which one to show when a
 * "dial_main_fragment_refresh" MessageEvent arrives. initView applies theme colors to the toolbar,
 * title and backgrounds. It then starts a DelayRunner with 30000 and RefreshTask, whose run posts
 * that same event through the default EventBus. The sticky subscriber onGetEvent cancels the
 * runner, hides the progress layout, shows the container and swaps in a child chosen by the stored
 * "oplayer_device_dial_version" value. The subscriber is registered in viewResume and unregistered
 * in onDestroyView, which also cancels the runner.
 */
package com.dradanor.orunningplus.function.main.clockface

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.event.MessageEvent
import app.util.AppLogger
import app.util.DelayRunner
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.view.them.ToolbarTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DialContainerFragment : BaseFragment() {

    /**
     * Both child fragments are created once per container, so every refresh replaces the container
     * content with the same instance.
     */
    private val clockFaceFragment: Fragment = ClockFaceFragmentIC()
    private val  massiveDialFragment: Fragment = MassiveDialFragment()
    /**
     * Computed once when the container is constructed; initView compares it with one fixed package
     * name to choose the title color.
     */
    private val appPackage=  ThemeColorHelper.DEFAULT_FLAG.getPackageName(OSportApplciation.getContext())
    override fun getLayoutId(): Int {
        return R.layout.fragment_dial_container
    }

    override fun initInjector() {

    }

    override fun initView() {

        /*---------------------------------------------------ui改版ui--------------------------------------*/
        if (navBackColor1 != "") {
            val themeColor = themeColor
            if (themeColor
                    ?.getThemeName() != "white"
            ) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on a string it cannot parse.
                requireView().findViewById<RelativeLayout>(R.id.toolbar).setBackgroundColor(if (navBackColor1 == "" && TextUtils.isEmpty(navBackColor1)) R.color.white else Color.parseColor(navBackColor1))
            }
            // For that one package under the "white" theme the title takes colorPrimary; every
            // other case uses the global text color, or white when that is empty.
            if(appPackage == "com.example.brandwatch" && themeColor
                    ?.getThemeName() == "white"){
                // 白色主题的话 标题使用主色
                requireView().findViewById<ToolbarTextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(OSportApplciation.getContext(),R.color.colorPrimary))
            }else{
                requireView().findViewById<ToolbarTextView>(R.id.toolbar_title).setTextColor(if (getglobalTextColor1() == "" && TextUtils.isEmpty(getglobalTextColor1())) Color.WHITE else Color.parseColor(getglobalTextColor1()))
            }

            val backGroundColorLists = backGroundColorLists

            // Exactly two entries give a left-to-right gradient, e.g. ["#FF0000", "#0000FF"] runs
            // red at the left edge to blue at the right; one drawable object is set on both views.
            if ( backGroundColorLists != null && backGroundColorLists.size == 2) {
                val colors = IntArray(2)
                // An empty entry falls back to white for that end of the gradient.
                colors[0] = if ( backGroundColorLists?.get(0) == "" && TextUtils.isEmpty(  backGroundColorLists?.get(0))) Color.WHITE else Color.parseColor( backGroundColorLists?.get(0))
                colors[1] = if ( backGroundColorLists?.get(1) == "" && TextUtils.isEmpty(  backGroundColorLists?.get(1))) Color.WHITE else Color.parseColor( backGroundColorLists?.get(1))

                val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                requireView().findViewById<LinearLayout>(R.id.fragment_dial_container_bg).background = drawable
                requireView().findViewById<FrameLayout>(R.id.dial_fragment_container).background = drawable
            } else {
                // Any other size uses only the first entry as a solid color, e.g. ["#112233"]
                // gives that color, and a null or empty list gives white.
                requireView().findViewById<LinearLayout>(R.id.fragment_dial_container_bg).setBackgroundColor(if ( backGroundColorLists.isNullOrEmpty() || TextUtils.isEmpty(  backGroundColorLists[0])) Color.WHITE else Color.parseColor( backGroundColorLists[0]))
                requireView().findViewById<FrameLayout>(R.id.dial_fragment_container).setBackgroundColor(if ( backGroundColorLists.isNullOrEmpty() || TextUtils.isEmpty( backGroundColorLists[0])) Color.WHITE else Color.parseColor( backGroundColorLists[0]))

            }
        }
        //*************以上是换肤相关内容

        // 标题
        initToolbar(getString(R.string.main_clock_face))
        // timerTools is lateinit, so onGetEvent or onDestroyView running before initView would
        // throw UninitializedPropertyAccessException.
        timerTools = DelayRunner()
        timerTools.start(30000, refreshTask!!) //30秒

    }

    override fun lazyLoadData() {
    }

    /**
     * With sticky = true, the latest sticky MessageEvent is delivered as soon as registration
     * happens; MAIN runs the handler on the UI thread, which the view calls below require.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        val type = event.messageType
        if (type == "dial_main_fragment_refresh") {
            // Cancels the pending RefreshTask so this refresh is not followed by another one
            // posted by the runner.
            timerTools.cancel()

            // Value 1 selects ClockFaceFragmentIC; any other value, including the default 0 when
            // nothing is stored, selects MassiveDialFragment.
            val dialFlag = PreferenceStore.getInt("oplayer_device_dial_version",0)
            requireView().findViewById<RelativeLayout>(R.id.progressBar_rl).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.dial_fragment_container).visibility = View.VISIBLE


            AppLogger.log("DIAL_MAIN_FRAGMENT_REFRESH 收到更新通知！！！")
            if (dialFlag == 1) {
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.dial_fragment_container, clockFaceFragment)
                fragmentTransaction.commitAllowingStateLoss()
            } else {
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.dial_fragment_container, massiveDialFragment)
                // commitNow runs the transaction synchronously, so massiveDialFragment has a view
                // on the next line; requireView would throw IllegalStateException otherwise.
                fragmentTransaction.commitNowAllowingStateLoss()
                /* 隐去Toobar toolbar*/
                massiveDialFragment.requireView().findViewById<RelativeLayout>(R.id.toolbar).visibility = View.GONE
            }
        }else if(type == "DIAL_KCT_SUPPORT"){
            // This event type is only logged.
            AppLogger.log("DIAL_ACME_SUPPORT 收到更新通知！！！")
        }

    }

    override fun viewResume() {
        // Events are received from here until onDestroyView unregisters the fragment.
        registerEventBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unRegisterEventBus(this)
        // Stops the runner so RefreshTask does not post after the view is gone.
        timerTools.cancel()
    }

    private lateinit var timerTools: DelayRunner
    private val refreshTask: DelayRunner.Callback2?
        get() = RefreshTask.instance!!


    /**
     * Holds no reference to the fragment; its event reaches whichever subscriber is registered on
     * the default EventBus.
     */
    private class RefreshTask private constructor() : DelayRunner.Callback2 {


        override fun run() {
            EventBus.getDefault().post(MessageEvent("dial_main_fragment_refresh"))
        }

        companion object {
            @JvmStatic
            val instance = RefreshTask()
        }
    }
}
