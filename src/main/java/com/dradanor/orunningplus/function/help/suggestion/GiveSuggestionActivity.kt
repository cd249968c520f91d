package com.dradanor.orunningplus.function.help.suggestion

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.constants.CacheDirs
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity

/**
 * A suggestion for the app, written by the user and sent by mail to the feedback address
 * ([CacheDirs.DEFAULT_FLAG]) with the app's version in the subject. The FAQ page's
 * "oplayer://feedback" link opens it.
 */
class GiveSuggestionActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_give_suggestion

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.suggestion_title), true)
        findViewById<View>(R.id.cd_suggestion_submit).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        if (v.id != R.id.cd_suggestion_submit) return
        val suggestion = findViewById<EditText>(R.id.et_suggestion).text.toString().trim()
        if (suggestion.isEmpty()) {
            showToast(R.string.suggestion_tip_empty)
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(CacheDirs.DEFAULT_FLAG))
        intent.putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.suggestion_subject)} Android ${ThemeColorHelper.getVersionName(this)}")
        intent.putExtra(Intent.EXTRA_TEXT, suggestion)
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, getString(R.string.choose_email)))
    }
}
