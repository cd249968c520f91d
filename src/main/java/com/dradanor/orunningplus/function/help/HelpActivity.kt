/*
 * Has two rows, and each opens WebViewActivity with a URL under CacheDirs.URL_EXTRA and a title
 * under "activity_action_title". The general FAQ address comes from ThemeColorHelper.getFaqUrl.
 * The notification page's address is read straight from the remote configuration by its key.
 */
package com.dradanor.orunningplus.function.help

import android.content.Intent
import android.view.View
import app.constants.CacheDirs
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.web.WebViewActivity

/**
 * Help: the FAQ pages of the remote configuration, the general one ("faq_url") and the one about
 * notifications that do not reach the watch ("faq_notification_url"), each in the web view.
 */
class HelpActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_help

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_help), true)
        findViewById<View>(R.id.rl_help_faq).setOnClickListener(this)
        findViewById<View>(R.id.rl_help_notification).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_help_faq -> openPage(ThemeColorHelper.getFaqUrl(), getString(R.string.faq))
            R.id.rl_help_notification -> openPage(
                OSportApplciation.getRemoteConfig().getString("faq_notification_url"),
                getString(R.string.help_notification)
            )
        }
    }

    /**
     * The URL is passed on unchecked, so whatever the configuration returns goes to the web view
     * as it is.
     */
    private fun openPage(url: String, title: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra(CacheDirs.URL_EXTRA, url)
        intent.putExtra("activity_action_title", title)
        startActivity(intent)
    }
}
