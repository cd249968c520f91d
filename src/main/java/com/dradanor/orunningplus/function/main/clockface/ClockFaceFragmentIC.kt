/*
 * Shows a watch-face picker as a two-column grid of dials taken from the presenter, then fills in
 * their preview images from prefab lists, local dial lists and refresh events. initInjector
 * creates the presenter, and initView reads the dial list from it and builds the adapter, click
 * listeners, refresh header and theme colours around that one list instance. showPrefabDials and
 * showLocalDials copy preview paths into matching items and redraw the grid; showLocalDials also
 * keeps its list for later use. onGetEvent receives EventBus messages between onStart and
 * onDetach, marks dial sync as done and replaces single refreshed items in place.
 */
package com.dradanor.orunningplus.function.main.clockface

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.conekt.nimble.R.id as ViewIds
import app.clockdial.ClockDialPresenter
import app.clockdial.ClockFacePresenter
import app.clockdial.ClockFaceView
import app.clockdial.ItemDialSelect
import app.clockface.dial.ClockFaceDialChangeListener
import app.clockface.dial.ClockFaceDialSelectListener
import app.clockface.dial.ClockFaceIcRefreshListener
import app.device.sync.DeviceManager
import app.event.MessageEvent
import app.util.AppLogger
import app.util.ThemeColorHelper as AppUtils
import app.util.DelayRunner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.LocalDialBean
import com.dradanor.orunningplus.bean.PrefabDialBean
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.dradanor.orunningplus.function.dialSelect.DialCustomActivity
import com.dradanor.orunningplus.function.dialSelect.DialSelectAdapter
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.vicpin.krealmextensions.queryFirst
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 表盘界面[ClockFaceFragment]
 */
class ClockFaceFragmentIC : BaseFragment(), ClockFaceView {

    /**
     * initView calls mPresenter.getDialList(), so this must be assigned (in initInjector) before
     * initView runs.
     */
    lateinit var mPresenter: ClockFacePresenter
    /**
     * Starts false and becomes true either in initView for any device type other than
     * "DEVICE_OPLAYER", or when onGetEvent receives a sync-complete or refresh message.
     */
    var dialSyncComplete: Boolean = false
    private var dialList: MutableList<ItemDialSelect>? = null
    private var dialAdapter: DialSelectAdapter? = null
    /**
     * Holds the last list passed to showLocalDials, so that onGetEvent can look up a preview path
     * when a refreshed item arrives with an empty one.
     */
    private var massiveDialList: List<LocalDialBean>? = null
    /**
     * Compared with one fixed package name in initView to pick the description text colour for the
     * white theme.
     */
    private val appVariant = AppUtils.getPackageName(OSportApplciation.getContext())
    val deviceInfo = DeviceManager.getInstance().getDeviceInfo()
    /**
     * Only released in onDestroy.
     */
    private val dialDataManager = DelayRunner()


    override fun getLayoutId(): Int {
        return R.layout.activity_dial_select
    }


    override fun initInjector() {
        mPresenter = ClockDialPresenter(this)
        mPresenter.start()
    }

    override fun viewResume() {
    }

    override fun lazyLoadData() {
    }

    override fun initView() {
        val toolBar = requireView().findViewById<RelativeLayout>(ViewIds.toolbar_r)
        toolBar.visibility = View.GONE
        if (deviceInfo.deviceType != "DEVICE_OPLAYER") dialSyncComplete = true
        dialList = mPresenter.getDialList()
        AppLogger.log("获取列表：$dialList")
        dialList?.forEach {
            val selected = it.isSelected
        }

        // dialData is the same object as dialList, so the adapter and both click listeners see
        // every later in-place replacement made through dialList.
        val dialData = dialList!!
        var dialInfo = ZdDialInfo().queryFirst()
        if (dialInfo == null) {
            dialInfo = ZdDialInfo()
            dialInfo.id = dialInfo.incrementaID()
        }

        // A screenType of 0 selects the rectangular item layout. Any other value selects the
        // circular one, including a freshly built ZdDialInfo when no record is stored.
        val layoutResID = if (dialInfo?.screenType == 0) {
            R.layout.item_dial_select
        } else {
            R.layout.item_dial_select_cir
        }

        dialAdapter = DialSelectAdapter(layoutResID, dialData).apply {
            // 动画
            openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        }
        requireView().findViewById<RecyclerView>(ViewIds.rv_dial_select).apply {
            layoutManager = GridLayoutManager(OSportApplciation.getContext(), 2)
        }.also {
            dialAdapter?.setOnItemChildClickListener(
                ClockFaceDialSelectListener(this, dialData)
            )
            // 表盘切换监听
            dialAdapter?.onItemClickListener = ClockFaceDialChangeListener(this, dialData)

            // Stable ids have to be turned on before the adapter is attached on the next line,
            // because RecyclerView rejects this change once the adapter has observers.
            dialAdapter?.setHasStableIds(true)
            requireView().findViewById<RecyclerView>(ViewIds.rv_dial_select).adapter = dialAdapter
            val itemAnimator = requireView().findViewById<RecyclerView>(ViewIds.rv_dial_select).itemAnimator
            // A zero change duration lets notifyItemChanged in onGetEvent swap in a new preview
            // without the default cross-fade.
            itemAnimator?.changeDuration = 0
        }


        // Pull-to-refresh is turned off here, but the listener and the 5000 ms rebound stay
        // configured in case refresh is triggered or re-enabled.
        requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial).setOnRefreshListener(
            ClockFaceIcRefreshListener(this))
        requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial).setReboundDuration(5000)

        // 设置刷新头： ClassicsHeader 上次更新刷新时间
        val timeFormat = OSportApplciation.getContext().resources.getString(R.string.refresh_last_update)
        // The quotes make SimpleDateFormat print the localized text literally. For example, a
        // label "Updated" gives the pattern 'Updated' dd-MM HH:mm, which renders as "Updated 05-03
        // 14:20".
        val timePattern = "'${timeFormat}' dd-MM HH:mm"
        requireView().findViewById<ClassicsHeader>(ViewIds.srl_header_clock_face)
            .setTimeFormat(SimpleDateFormat(timePattern, Locale.getDefault()))


        // 主题色适配
        if (navBackColor1 != "") {
            // Only this package, combined with the "white" theme, uses the fixed primary colour.
            // Every other case uses the theme's text colour.
            if (appVariant == "com.dradanor.silvercrestwatch" && themeColor?.themeName == "white") {
                requireView().findViewById<ThemeTextView>(ViewIds.tv_describe)
                    .setTextColor(ContextCompat.getColor(OSportApplciation.getContext(), R.color.colorPrimary))
            } else {
                // 设置字体主题
                requireView().findViewById<ThemeTextView>(ViewIds.tv_describe).setTextColor(globalTextColor1.parseThemeColorTemp())
            }
            // Exactly two background colours give a left-to-right gradient on both the container
            // and the list. Any other count uses only the first colour as a solid fill.
            if (backGroundColorLists?.size == 2) {
                val colorArray = intArrayOf(backGroundColorLists?.get(0).parseThemeColorTemp(), backGroundColorLists?.get(1).parseThemeColorTemp())
                val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorArray)
                requireView().findViewById<LinearLayout>(ViewIds.llt_dial_bgk).background = drawable
                requireView().findViewById<RecyclerView>(ViewIds.rv_dial_select).background = drawable
            } else {
                requireView().findViewById<LinearLayout>(ViewIds.llt_dial_bgk).setBackgroundColor(backGroundColorLists?.get(0).parseThemeColorTemp())
                requireView().findViewById<RecyclerView>(ViewIds.rv_dial_select).setBackgroundColor(backGroundColorLists?.get(0).parseThemeColorTemp())
            }
        }
    }

    override fun setPresenter(p: ClockFacePresenter) {
    }

    /**
     * When the list is null nothing changes. Otherwise every item with a dialId other than -1
     * takes the preview path of any prefab whose id string equals its decimal id (item 12 matches
     * id "12"). A later match overwrites an earlier one, and then the whole grid is redrawn.
     */
    override fun showPrefabDials(g: List<PrefabDialBean>?) {
        AppLogger.log("showDialData: $g")
        if (g != null) {
            dialList?.forEach { item ->
                for (index in g.indices) {
                    if (item.dialId != -1L && item.dialId.toString() == g[index].id) {
                        item.dialPreviewPath = g[index].dialPreviewPath
                    }
                }
            }
            dialAdapter?.setNewData(dialList)
        }
    }

    /**
     * The list is stored even when it is null, which clears the fallback lookup used by
     * onGetEvent.
     */
    override fun showLocalDials(g: List<LocalDialBean>?) {
        AppLogger.log("showMassiveDialData: $g")
        massiveDialList = g
        if (g != null) {
            dialList?.forEach {
                if (it.dialType == 1) {
                    if (it.dialId != -1L) {
                        g.forEach { dial ->
                            AppLogger.log("海量表盘ID对比 ${it.dialId} ---> ${dial.id}")
                            // The id is ORed with 0x80000000 before comparing. Since dialId is a
                            // Long, an id of 5 becomes 2147483653 and matches a local dial with id
                            // "2147483653".
                            if (it.dialId.or(0x80000000).toString() == dial.id) {
                                it.dialPreviewPath = dial.dialPreviewPath
                                AppLogger.log("海量表盘ID对比匹配 地址：${dial.dialPreviewPath}")
                            }
                        }
                    }
                }
            }
            dialAdapter?.setNewData(dialList)
        }
    }

    /**
     * Because the subscription is sticky, a MessageEvent posted before registration is delivered
     * as soon as onStart registers. POSTING runs the handler on the thread that posted the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "dial_main_complete_synchronously" -> {
                dialSyncComplete = true
            }
            "dial_main_fragment_refresh" -> {
                AppLogger.log("用户自定义表盘后成功刷新界面！！！")
                // The faces are synced once a refresh comes: the sticky refresh replaces the sync's
                // own sticky "dial_main_complete_synchronously" (one per class) before this page
                // registers.
                dialSyncComplete = true
                // 更新本地表盘数据源，刷新列表
                if (dialList != null) {
                    // The presenter returns one updated item whose serial is its index in
                    // dialList. Only that slot is replaced and redrawn.
                    val refreshDialPreview =
                        mPresenter.refreshDialPreview(dialList!!)

                    if (refreshDialPreview != null && dialList != null) {
                        if (refreshDialPreview.dialPreviewPath!!.isNotEmpty()) {
                            AppLogger.log("dialPreviewPath.isNotEmpty()")
                            val serial = refreshDialPreview.serial
                            dialList!![serial] = refreshDialPreview
                            dialAdapter?.notifyItemChanged(serial)
                        } else {
                            // When the preview path is empty, the path is taken from the stored
                            // local dials instead. The match uses the same 0x80000000 OR as
                            // showLocalDials, and the ORed id is also written back into the item
                            // before it replaces its slot.
                            AppLogger.log("dialPreviewPath.isEmpty()")
                            massiveDialList?.forEach {
                                val dialId = refreshDialPreview.dialId
                                if (it.id == dialId.or(0x80000000).toString()) {
                                    refreshDialPreview.dialPreviewPath = it.dialPreviewPath
                                    val serial = refreshDialPreview.serial
                                    refreshDialPreview.dialId = dialId.or(0x80000000)
                                    dialList!![serial] = refreshDialPreview
                                    dialAdapter?.notifyItemChanged(serial)
                                }
                            }
                        }
                    }
                    AppLogger.log("更新列表数据：$dialList")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log("ClockFaceFragment -> onResume")
    }

    override fun onStart() {
        super.onStart()
        // Once registered, the fragment's onGetEvent begins receiving events, starting with any
        // pending sticky MessageEvent.
        registerEventBus(this)
    }

    override fun onDetach() {
        super.onDetach()
        // After this, no further MessageEvents reach onGetEvent.
        unRegisterEventBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Static so that callers holding only the fragment can open an editor. A remote-config
         * value of exactly "1" opens DialCustomActivity with the id in the "dial_id" extra. Any
         * other value opens ClockFaceActivity and does not pass the id.
         */
        fun openDialEditor(fragment: ClockFaceFragmentIC, dialId: Long) {
            val firebaseRemoteConfig = OSportApplciation.getFirebaseRemoteConfig()
            val key = firebaseRemoteConfig.getString("custom_watchface_status")
            AppLogger.log("getCustomWatchfaceStatus: = $key")
            if (key == "1") {
                val intent = Intent(OSportApplciation.getContext(), DialCustomActivity::class.java)
                intent.putExtra("dial_id", dialId)
                fragment.startActivity(intent)
            } else {
                fragment.startActivity(Intent(OSportApplciation.getContext(), ClockFaceActivity::class.java))
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The DelayRunner is released here, at the end of the fragment's life, not in
        // onDestroyView.
        dialDataManager.release()
    }
}
