/*
 * Shows the watch faces supplied by ClockDialPresenter in a two-column grid and keeps their
 * preview images current. initView has to run first, because it builds dialList, the adapter, the
 * click and refresh listeners and the theme colours. The presenter then calls showDialData and
 * showMassiveDialData. These copy preview paths into the items of dialList by id and hand the list
 * to the adapter, and the massive list is also kept for later use. Sticky EventBus messages,
 * received after registration in onStart, either mark the dials as synced or swap one edited item
 * in place and redraw only its position.
 */
package com.dradanor.orunningplus.function.dialSelect

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import app.device.sync.DeviceManager
import app.clockdial.ClockDialPresenter
import app.clockdial.ClockFacePresenter
import app.clockdial.ClockFaceView
import app.clockdial.DialItemChildClickListener
import app.clockdial.DialItemClickListener
import app.base.core.function.clockdial.DialRefreshListener
import app.clockdial.ItemDialSelect
import app.event.MessageEvent
import app.util.AppConfig
import app.util.AppLogger
import app.util.DelayRunner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.DeviceInfo
import com.dradanor.orunningplus.bean.LocalDialBean
import com.dradanor.orunningplus.bean.PrefabDialBean
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.dradanor.orunningplus.function.main.clockface.ClockFaceActivity
import com.vicpin.krealmextensions.queryFirst

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_dial_select.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the ClockFaceView for a presenter it builds itself in initView; the presenter handed to
 * bindPresenter is ignored.
 */
class DialSelectActivity : BaseActivity(), ClockFaceView {
    lateinit var mPresenter: ClockFacePresenter
    /**
     * Becomes true at once for any device type other than DEVICE_OPLAYER; for that type it turns
     * true only when the sync-complete message arrives.
     */
    private var dialSynced:Boolean = false//是否表盘同步过
    /**
     * Null until initView fills it. It is passed to the adapter and both click listeners, and the
     * update methods below change its items in place before notifying the adapter.
     */
    private var dialList : MutableList<ItemDialSelect>? = null
    private var adapter :DialSelectAdapter? = null
    /**
     * Kept so onGetEvent can later find a preview path for an edited dial; stays null until
     * showMassiveDialData runs.
     */
    private var massiveDialList : List<LocalDialBean>? = null  //本地海量表盘
    /**
     * Read once, when the activity object is constructed, and not refreshed afterwards.
     */
    private val deviceInfo: DeviceInfo = DeviceManager.instance.getDeviceInfo()//当前连接设备的信息

    companion object{
        // The remote flag custom_watchface_status decides the target. If it equals "1",
        // DialCustomActivity opens with the dial id as the extra dial_id. Any other value opens
        // ClockFaceActivity with no extras.
        fun startDialEditor(activity: DialSelectActivity,dialId:Long) {//自定义远程参数开关
            OSportApplciation.run {
                val customWatchfaceStatus = getRemoteString("custom_watchface_status")//是否开启自定义表盘功能
                AppLogger.log("getCustomWatchfaceStatus: = $customWatchfaceStatus")
                val intent : Intent = if (customWatchfaceStatus == "1") Intent(getContext(),
                    DialCustomActivity::class.java) else Intent(getContext(),ClockFaceActivity::class.java)
                if (customWatchfaceStatus == "1"){
                    intent.putExtra("dial_id",dialId)
                }
                activity.startActivity(intent)
            }
        }
    }

    override fun onClick(v: View) {
    }
    override fun bindPresenter(p: ClockFacePresenter) {

    }

    /**
     * 显示本表盘数据
     */
    override fun showDialData(list: List<PrefabDialBean>?){
        AppLogger.log("showDialData: $list")
        // Every dial is checked against every bean, so with duplicate ids the last matching bean
        // wins. Dials with id -1 are skipped, and the match compares the dial's number as text
        // with the bean's string id.
        list?.let{dateList->
            dialList?.let{ mDialList ->
                mDialList.forEach dataloop@{ dial ->
                    repeat(dateList.size){ index ->
                        if (dial.dialId != -1L && dial.dialId.toString() == dateList[index].id){
                            dial.dialPreviewPath = dateList[index].dialPreviewPath
                        }
                    }
                }
            }
            // The adapter gets the whole list back only when list is non-null, which redraws every
            // cell.
            adapter?.setNewData(dialList)
        }
    }
    /**
     * 海量表盘获取表盘
     */
    override fun showMassiveDialData(list: List<LocalDialBean>?) {
        AppLogger.log("showMassiveDialData: $list")
        // Stored before the null check, so a null argument also drops any list kept earlier.
        massiveDialList = list
        list?.let{dateList->
            dialList?.let{ mDialList ->
                mDialList.forEach dataloop@{ dial ->
                    if (dial.dialType == 1){
                        repeat(dateList.size){ index ->
                            val bean = dateList[index]
                            if (dial.dialId != -1L){
                                AppLogger.log("海量表盘ID对比 ${dial.dialId} ---> ${bean.id}")
                                // The id is compared with bit 31 set: dialId 5 becomes 2147483653
                                // (0x80000005), and that text must equal the bean's id.
                                if(dial.dialId.or(0x80000000L).toString() == bean.id){
                                    dial.dialPreviewPath = bean.dialPreviewPath
                                    AppLogger.log("海量表盘ID对比匹配 "+"地址："+"${bean.dialPreviewPath}")
                                }
                            }
                        }
                    }
                }
            }
            adapter?.setNewData(dialList)
        }
    }

    override fun getLayoutId(): Int  = R.layout.activity_dial_select

    override fun initView() {
        var title = OSportApplciation.getContext().resources.getString(com.conekt.nimble.R.string.main_clock_face)
        initToolbar(title, true)
        // Only DEVICE_OPLAYER devices have to wait for the sync-complete message.
        if (deviceInfo.deviceType != "DEVICE_OPLAYER"){
            dialSynced = true
        }
        // mPresenter is lateinit, so any read of it before this line throws.
        mPresenter = ClockDialPresenter(this)
        dialList = mPresenter.getDialList()
        AppLogger.log("获取列表：$dialList")
        dialList?.forEach low@ {
            val selected = it.isSelected
        }
        // The first stored ZdDialInfo decides the item layout. Without one, a new instance is
        // built with incrementaID() as its id. Any non-zero screenType selects the round layout.
        var zdDialInfo = ZdDialInfo().queryFirst()
        if (zdDialInfo == null) {
            zdDialInfo = ZdDialInfo()
            zdDialInfo.id = zdDialInfo.incrementaID()
        }
        val isRound = zdDialInfo.screenType != 0
        val dialLayout  = if (isRound) R.layout.item_dial_select_cir else R.layout.item_dial_select
        adapter = DialSelectAdapter(dialLayout, dialList!!)
        adapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)//加载动画
        rv_dial_select.layoutManager = GridLayoutManager(OSportApplciation.getContext(), 2)//设置成两列
        //选择表盘拦截列表点击事件
        adapter?.onItemChildClickListener = DialItemChildClickListener(this,dialList!!)
        //选择表盘列表点击事件
        adapter?.onItemClickListener = DialItemClickListener(this, dialList!!)
        adapter?.setHasStableIds(true)//设置ID为独一无二，会复用单项同步刷新
        rv_dial_select.adapter = adapter
        // A zero change duration makes notifyItemChanged swap a single preview at once, with no
        // change animation.
        rv_dial_select.itemAnimator?.changeDuration = 0
        srl_dial.setEnableRefresh(false)
        srl_dial.setOnRefreshListener(DialRefreshListener(this))//下拉刷新监听
        srl_dial.setReboundDuration(5000)
        val simpleDateFormat = OSportApplciation.getContext().resources.getString(com.conekt.nimble.R.string.refresh_last_update)
        // The label is quoted inside the pattern, so SimpleDateFormat prints it literally, giving
        // for example "<label> 05-03 14:20".
        srl_header_clock_face.setTimeFormat(SimpleDateFormat("'$simpleDateFormat' dd-MM HH:mm", Locale.getDefault()))//上次刷新的时间

        //自定义主题配置
        val themeColor = getThemeColor()
        // Theme styling happens only when the theme defines globalTextColor. The toolbar and text
        // colours are skipped for the white theme while a custom theme colour is on. Each colour
        // falls back to white when empty and is otherwise parsed with Color.parseColor.
        themeColor?.globalTextColor?.let {
            val customThemeColor = AppConfig.getInstance().isCustomThemeColor()
            if (!(getThemeColor()?.themeName == "white" && customThemeColor)){
                toolbar.setBackgroundColor(if (getThemeColor()?.navBackColor == "" || TextUtils.isEmpty(getThemeColor()?.navBackColor)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getThemeColor()?.navBackColor))//标题栏背景颜色
                toolbar_title.setTextColor(if (getThemeColor()?.globalTextColor == "" || TextUtils.isEmpty(getThemeColor()?.globalTextColor)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getThemeColor()?.globalTextColor))
                tv_describe.setTextColor(if (getThemeColor()?.globalTextColor == "" || TextUtils.isEmpty(getThemeColor()?.globalTextColor)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getThemeColor()?.globalTextColor))//测试描述主题文字颜色
            }

            // Exactly two colours give a left-to-right gradient from the first to the second. Any
            // other count uses only the first as a solid colour, or white when it is absent or
            // empty.
            if (getBackGroundColorLists()?.size == 2){
                var bgkColors = intArrayOf(if (getBackGroundColorLists()?.get(0) == "" || TextUtils.isEmpty(getBackGroundColorLists()?.get(0))) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getBackGroundColorLists()?.get(0)),if (getBackGroundColorLists()?.get(1) == "" || TextUtils.isEmpty(getBackGroundColorLists()?.get(1))) ContextCompat.getColor(this, com.conekt.nimble.R.color.white) else Color.parseColor(getBackGroundColorLists()?.get(1))) //分别为开始颜色，结束颜色
                val bkgColr = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bgkColors)
                llt_dial_bgk.background = bkgColr //设置背景
            }else{
                llt_dial_bgk.setBackgroundColor(if (getBackGroundColorLists()?.getOrNull(0) == "" || TextUtils.isEmpty(getBackGroundColorLists()?.getOrNull(0))) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getBackGroundColorLists()?.getOrNull(0)))
                getBackGroundColorLists()?.getOrNull(0).toString()
            }
        }
        //图标主题色开启
        when( getThemeColor()?.navImageColor){
            null ->{}
            else ->{
                if (getThemeColor()?.themeName != "white"){
                    iv_back.setColorFilter(if (getThemeColor()?.navImageColor == "" || TextUtils.isEmpty(getThemeColor()?.navImageColor)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getThemeColor()?.navImageColor))//回退图标颜色依据主题设置
                }
            }
        }
    }

    /**
     * Because the subscription is sticky, the last message posted before registration in onStart
     * is still delivered. POSTING runs the handler on the thread that posted the message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onGetEvent(event: MessageEvent) {
        val messageType = event.messageType
        when (messageType) {
            "dial_main_complete_synchronously" ->{//是否表盘同步完成
                dialSynced = true
            }
            "dial_main_fragment_refresh" -> {
                AppLogger.log("用户自定义表盘后成功刷新界面！！！")
                dialList?.let {
                    // The returned dial's serial is used as its index both in dialList and in the
                    // adapter.
                    val dial = mPresenter.refreshDialPreview(it)
                    if (dial != null && dialList != null){
                        // A dial that has a preview path replaces its slot directly. One without a
                        // path has its preview looked up in massiveDialList by the bit-31 id, and
                        // nothing happens if that list is still null.
                        if (dial.dialPreviewPath!!.isNotEmpty()){
                            AppLogger.log("dialPreviewPath.isNotEmpty()")
                            val index = dial.serial
                            dialList!![index] = dial
                            adapter?.let{
                                it.notifyItemChanged(index)
                            }
                        }
                        else{
                            AppLogger.log("dialPreviewPath.isEmpty()")
                            massiveDialList?.let{ mMassiveDialList ->
                                val mSessionId = dial.dialId.or(0x80000000L)
                                mMassiveDialList.forEach dataLoop@{
                                    if (it.id == mSessionId.toString()){
                                        dial.dialPreviewPath = it.dialPreviewPath
                                        val index = dial.serial
                                        dial.dialId = mSessionId
                                        dialList!![index] = dial
                                        adapter?.notifyItemChanged(index)
                                    }
                                }
                            }
                        }
                    }
                    AppLogger.log("更新列表数据："+dialList)
                }
            }
        }
    }

    override fun initInfo() {

    }
    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        AppLogger.log("ClockFaceFragment -> onResume")
    }

    override fun onStart() {
        super.onStart()
        // Registration here is what delivers the sticky messages handled in onGetEvent.
        registerEventBus(this)
    }

    private val lifecycleHelper = DelayRunner()
    override fun onDestroy() {
        super.onDestroy()
        lifecycleHelper.release()
        unregisterEventBus(this)
    }
}
