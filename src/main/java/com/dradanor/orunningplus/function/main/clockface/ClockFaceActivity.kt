package com.dradanor.orunningplus.function.main.clockface

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity

/**
 * The watch face store as a screen of its own (the face selection page's "edit" opens it): it
 * hosts the store grid, MassiveDialFragment, under a toolbar with a back arrow.
 */
class ClockFaceActivity : BaseActivity() {

    private val dialFragment = MassiveDialFragment()

    override fun getLayoutId(): Int = R.layout.activity_clock_face

    override fun initView() {
        findViewById<TextView>(R.id.tv_clock_face_title).setText(R.string.main_clock_face)
        findViewById<ImageView>(R.id.iv_clock_face_back).setOnClickListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_clock_face, dialFragment)
            .commit()
    }

    override fun initData() {
    }

    override fun initInfo() {
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_clock_face_back) onBackPressed()
    }

    /** While a face is being pushed the screen stays, as the store's own back arrow does. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (dialFragment.sending) {
            showToast(getString(R.string.dial_send_tip))
            return
        }
        super.onBackPressed()
    }
}
