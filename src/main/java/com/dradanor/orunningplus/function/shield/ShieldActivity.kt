package com.dradanor.orunningplus.function.shield

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.shield.ShieldLinkSpan
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity

/**
 * Shown instead of connecting when the tapped watch's model is on the server's shield list: the
 * model is made for another company's app, so this app will not connect it. It names the company
 * (extra "CompanyName") and links its address (extra "CompanyUrl"), which opens in the web screen.
 */
class ShieldActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_shield

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back_shield).setOnClickListener(this)
    }

    override fun initData() {
        val company = intent.getStringExtra("CompanyName").orEmpty()
        val url = intent.getStringExtra("CompanyUrl").orEmpty()
        val text = SpannableString(getString(R.string.shield_tip, company, url))
        val start = text.lastIndexOf(url)
        if (url.isNotEmpty() && start >= 0) {
            text.setSpan(ShieldLinkSpan(this, url), start, start + url.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val tip = findViewById<TextView>(R.id.tv_shield_tip)
        tip.text = text
        tip.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initInfo() {
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back_shield) finish()
    }
}
