/*
 * Lists a fixed set of languages in a RecyclerView and ticks the row whose locale equals the one
 * the app's configuration currently shows. The tap handling is left to LanguageItemClickListener,
 * which gets this activity.
 */
package com.dradanor.orunningplus.function.language

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.language.ui.LanguageItemClickListener
import app.support.avatar.AvatarRenderer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import java.util.Locale

/**
 * The app's language. Each row is [label, language, country]; the one the app shows is ticked. A
 * tap stores the choice, applies it and starts the app again in it ([LanguageItemClickListener]).
 */
class LanguageSetActivity : BaseActivity() {

    /**
     * Each row holds the shown label, then the language and country codes that are joined into a
     * Locale; keep the three in that order, because convert reads them by position.
     */
    val items: Array<Array<String>> = arrayOf(
        arrayOf("English", "en", "US"),
        arrayOf("Deutsch", "de", "DE"),
        arrayOf("Español", "es", "ES"),
        arrayOf("Français", "fr", "FR"),
        arrayOf("Italiano", "it", "IT"),
        arrayOf("Português", "pt", "PT"),
        arrayOf("Русский", "ru", "RU"),
        arrayOf("日本語", "ja", "JP"),
        arrayOf("한국어", "ko", "KR"),
        arrayOf("简体中文", "zh", "CN")
    )

    override fun getLayoutId(): Int = R.layout.activity_language_set

    override fun initInfo() {
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_language), true)
    }

    override fun initData() {
        // Read once when the list is built, so the tick reflects the locale at the time the screen
        // opened.
        val current = AvatarRenderer.getLocale(resources.configuration)
        val list = findViewById<RecyclerView>(R.id.rv_language)
        list.layoutManager = LinearLayoutManager(this)
        val adapter = object : BaseQuickAdapter<Array<String>, BaseViewHolder>(R.layout.item_language, items.toMutableList()) {
            override fun convert(helper: BaseViewHolder, item: Array<String>) {
                helper.setText(R.id.tv_language_name, item[0])
                // Locale equality needs both parts to match: a configuration of "en" with "GB"
                // ticks no row, while "en" with "US" ticks English.
                helper.getView<View>(R.id.iv_language_check).visibility =
                    if (Locale(item[1], item[2]) == current) View.VISIBLE else View.INVISIBLE
            }
        }
        // The adapter's list is a copy of items, so rows taken out of the adapter leave items
        // untouched.
        adapter.onItemClickListener = LanguageItemClickListener(this)
        list.adapter = adapter
    }
}
