package com.dradanor.orunningplus.function.web

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.constants.CacheDirs
import app.ui.web.UrlInterceptWebViewClient
import app.ui.web.WebKeyListener
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.just.agentweb.AgentWeb

/**
 * Shows the web page of the extra [CacheDirs.URL_KEY] under a title bar with a back button; the
 * extra "activity_action_title" names the page in the bar. The back key steps back through the
 * page history before it closes the screen ([WebKeyListener]). The page's app links open the
 * app's own screens ([UrlInterceptWebViewClient]).
 */
class WebViewActivity : BaseActivity() {

    var mAgentWeb: AgentWeb? = null

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initInfo() {
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back_web).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra("activity_action_title").orEmpty()
    }

    override fun initData() {
        val url = intent.getStringExtra(CacheDirs.URL_KEY).orEmpty()
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.ll_web_content), LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebViewClient(UrlInterceptWebViewClient(this))
            .createAgentWeb()
            .ready()
            .go(url)
        mAgentWeb!!.webCreator.webView.setOnKeyListener(WebKeyListener(this))
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back_web) finish()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
