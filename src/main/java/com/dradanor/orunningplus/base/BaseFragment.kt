package com.dradanor.orunningplus.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import app.device.sync.BleDeviceManager
import app.device.sync.ColorThemes
import app.util.PreferenceStore

import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.DataColorBean
import com.dradanor.orunningplus.function.welcome.InitUserInfoActivity
import com.dradanor.orunningplus.view.CommonDialog

import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's pages: inflates getLayoutId(), reads the colour theme, calls initInjector()
 * and initView() once the view exists, lazyLoadData() on the first resume and viewResume() on
 * every resume.
 */
abstract class BaseFragment : Fragment() {

    var themeColor: DataColorBean? = null
        @JvmName("themeColor") get

    var backGroundColorLists: List<String>? = null
        @JvmName("backGroundColorLists") get

    private var loaded = false

    val mActivity: Activity
        @JvmName("mActivity") get() = requireActivity()

    abstract fun getLayoutId(): Int

    abstract fun initInjector()

    abstract fun initView()

    abstract fun lazyLoadData()

    abstract fun viewResume()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        themeColor = ColorThemes.getThemeColor(PreferenceStore.getInt("THEME", ColorThemes.DEFAULT_THEME))
        backGroundColorLists = themeColor?.backGroundColorLists
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initInjector()
        initView()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
        viewResume()
    }

    fun getMActivity(): Activity = requireActivity()

    fun getThemeColor(): DataColorBean? = themeColor

    fun getBackGroundColorLists(): List<String>? = backGroundColorLists

    fun getglobalTextColor1(): String = themeColor?.globalTextColor ?: ""

    /** getglobalTextColor1() as the pages read it. */
    val globalTextColor1: String
        @JvmName("globalTextColor1") get() = getglobalTextColor1()

    fun getgrayTextColor1(): String = themeColor?.grayTextColor ?: ""

    fun getnavImageColor1(): String = themeColor?.navImageColor ?: ""

    fun getnavTextColor1(): String = themeColor?.navTextColor ?: ""

    fun getNavBackColor1(): String = themeColor?.navBackColor ?: ""

    val navBackColor1: String
        @JvmName("navBackColor1") get() = getNavBackColor1()

    fun getHomeCellBackColor1(): String = themeColor?.homeCellBackColor ?: ""

    val homeCellBackColor1: String
        @JvmName("homeCellBackColor1") get() = getHomeCellBackColor1()

    /** The theme's main text colour, black when it gives none. */
    fun getTextColor(): Int = parseOr(getglobalTextColor1(), Color.BLACK)

    /** The theme's gray text colour, gray when it gives none. */
    fun getBGGrayColor(): Int = parseOr(getgrayTextColor1(), Color.GRAY)

    /** The theme's icon colour, black when it gives none. */
    fun getIconColor(): Int = parseOr(getnavImageColor1(), Color.BLACK)

    fun startTo(cls: Class<*>) {
        startActivity(Intent(requireActivity(), cls))
    }

    fun startTo(intent: Intent) {
        startActivity(intent)
    }

    /** Opens [cls] while a watch is connected, else says that none is. */
    fun startToNeedConnection(cls: Class<*>) {
        if (BleDeviceManager.getInstance().isManagerConnected()) startTo(cls) else showToast(R.string.device_state_not_conn)
    }

    open fun showAlert(message: String, isShow: Boolean, type: Int, isCancel: Boolean) {
        (activity as? BaseActivity)?.showAlert(message, isShow, type, isCancel)
    }

    /** Shows [title] in the page's toolbar, without the back arrow. */
    fun initToolbar(title: String) {
        view?.findViewById<TextView>(R.id.toolbar_title)?.text = title
        view?.findViewById<View>(R.id.iv_back)?.visibility = View.GONE
    }

    /** Opens [cls] as the only screen of a new task, closing the screens behind it. */
    fun startToNewTask(cls: Class<*>) {
        startActivity(Intent(requireActivity(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    fun showToast(message: String) {
        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(resId: Int) {
        showToast(getString(resId))
    }

    fun registerEventBus(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unRegisterEventBus(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }

    /** A two-button dialog with [title] and [message]; the caller adds texts, listener and show(). */
    fun getDialog(context: Context, title: String, message: String): CommonDialog =
        CommonDialog(context).setTitle(title).setMessage(message)

    /** Paints [dialog] in the theme, as BaseActivity.setDiologColor does. */
    fun setDiologColor(dialog: CommonDialog) {
        paintDialog(themeColor, dialog)
    }

    /** Moves the welcome guide that hosts this page on to its next page. */
    fun showWelecomNext() {
        (activity as? InitUserInfoActivity)?.showNext()
    }

    /** Moves the welcome guide that hosts this page back to its previous page. */
    fun showWelecomPrevious() {
        (activity as? InitUserInfoActivity)?.showPrevious()
    }

    private fun parseOr(color: String, fallback: Int): Int =
        if (TextUtils.isEmpty(color)) fallback else Color.parseColor(color)
}
