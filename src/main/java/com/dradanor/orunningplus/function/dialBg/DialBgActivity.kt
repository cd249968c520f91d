/*
 * Lists the watch-face backgrounds in a three-column grid, getting them from a presenter picked by
 * the dial's screen type: type 0 gets DialBgPresenter and any other type gets
 * DialRoundBgPresenter. The presenter reaches this activity only through setPresenter, which
 * stores it in bgPresenter. initView then asks it for the icons and gives one list to both the
 * adapter and the item click listener. The back image finishes the activity, and onDestroy
 * releases the presenter if one was set.
 */
package com.dradanor.orunningplus.function.dialBg

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clockdial.DialRecords
import app.dial.background.DialBgItemClickListener
import app.dial.background.DialBgPresenter
import app.dial.background.DialBgPresenterContract
import app.dial.background.DialBgView
import app.dial.background.DialRoundBgPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity

/**
 * The backgrounds a designed face can have, square or round as the watch's screen; a tap gives
 * the picked one back to the editor (result 10, "dial_design_bg").
 */
class DialBgActivity : BaseActivity(), DialBgPresenterContract {

    lateinit var bgPresenter: DialBgView

    override fun getLayoutId(): Int = R.layout.activity_dial_bg

    override fun initInfo() {
        // The new presenter is not kept here. bgPresenter is filled only if setPresenter is called
        // on this activity, and initView needs that to have happened first.
        if (DialRecords.getDialInfo().screenType == 0) DialBgPresenter(this) else DialRoundBgPresenter(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_dial_bg_title).setText(R.string.watchface_mydesign)
        findViewById<ImageView>(R.id.iv_dial_bg_back).setOnClickListener(this)
        // The adapter and the click listener share this one list, so a tapped position indexes the
        // icon that is shown.
        val icons = bgPresenter.getBgIcons().toMutableList()
        val adapter = DialBgAdapter(icons)
        adapter.setOnItemClickListener(DialBgItemClickListener(this, icons))
        findViewById<RecyclerView>(R.id.rv_dial_bg).apply {
            layoutManager = GridLayoutManager(this@DialBgActivity, 3)
            this.adapter = adapter
        }
    }

    override fun initData() {
    }

    fun attachPresenter(presenter: DialBgView) {
        bgPresenter = presenter
    }

    override fun setPresenter(presenter: DialBgView) = attachPresenter(presenter)

    override fun onClick(v: View) {
        if (v.id == R.id.iv_dial_bg_back) finish()
    }

    override fun onDestroy() {
        // The guard lets teardown pass without throwing when no presenter ever arrived.
        if (::bgPresenter.isInitialized) bgPresenter.release()
        super.onDestroy()
    }

    /** One background picture a row cell. */
    class DialBgAdapter(data: List<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_dial_bg, data) {
        override fun convert(helper: BaseViewHolder, item: Int?) {
            helper.setImageResource(R.id.iv_dial_bg_item, item ?: 0)
        }
    }
}
