package com.dradanor.orunningplus.function.dialSelect

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import app.clockdial.DialCustomChildClickListener
import app.clockdial.DialCustomContract
import app.clockdial.DialCustomPresenter
import app.clockdial.DialCustomView
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.ZdDialModel
import com.dradanor.orunningplus.function.dialDesign.DialDesignActivity
import com.dradanor.orunningplus.function.dialDesignRound.DialDesignRoundActivity
import com.dradanor.orunningplus.function.dialNewDesign.CustomDialActivity

/**
 * The custom faces designed in the app for the bound watch (the face selection page's "edit"
 * opens it when remote config "custom_watchface_status" is "1"): each with its preview and its
 * delete and edit buttons, round or square as the watch's screen.
 */
class DialCustomActivity : BaseActivity(), DialCustomView {

    lateinit var presenter: DialCustomContract
        private set

    /** The faces shown: the adapter's own list, so a row's position always finds its face (also after a delete). */
    val itemDialList: MutableList<ZdDialModel>
        get() = adapter?.data ?: mutableListOf()

    var adapter: DialCustomAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_dial_custom

    override fun initInfo() {
        DialCustomPresenter(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_dial_custom_title).setText(R.string.main_clock_face)
        findViewById<ImageView>(R.id.iv_dial_custom_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_dial_custom_add).setOnClickListener(this)
        findViewById<View>(R.id.tv_dial_custom_design).setOnClickListener(this)
        if (presenter.screenType != 0) findViewById<TextView>(R.id.tv_dial_custom_design).setText(R.string.dial_design_round)
        val layout = if (presenter.screenType == 0) R.layout.item_dial_custom else R.layout.item_dial_custom_cir
        adapter = DialCustomAdapter(layout, presenter.dialModels.toMutableList())
        adapter?.setOnItemChildClickListener(DialCustomChildClickListener(this))
        findViewById<RecyclerView>(R.id.rv_dial_custom).apply {
            layoutManager = GridLayoutManager(this@DialCustomActivity, 2)
            adapter = this@DialCustomActivity.adapter
        }
        findViewById<View>(R.id.tv_dial_custom_empty).visibility = if (itemDialList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun initData() {
    }

    /** Back from an editor: the list again, with the face it saved. */
    override fun onRestart() {
        super.onRestart()
        adapter?.setNewData(presenter.dialModels.toMutableList())
        findViewById<View>(R.id.tv_dial_custom_empty).visibility = if (itemDialList.isEmpty()) View.VISIBLE else View.GONE
    }

    fun bindPresenter(presenter: DialCustomContract) {
        this.presenter = presenter
    }

    override fun setPresenter(presenter: DialCustomContract) = bindPresenter(presenter)

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_dial_custom_back -> finish()
            R.id.tv_dial_custom_add -> startActivity(Intent(this, CustomDialActivity::class.java))
            // The square editor makes faces for square screens, the round editor for round ones.
            R.id.tv_dial_custom_design -> startActivity(
                Intent(this, if (presenter.screenType == 0) DialDesignActivity::class.java else DialDesignRoundActivity::class.java)
            )
        }
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.onDestroy()
        super.onDestroy()
    }
}
