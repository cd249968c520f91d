package com.dradanor.orunningplus.function.welcome

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View

import app.util.PreferenceStore

import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.main.MainActivity

import unnamed.WelcomeSkipTask

/**
 * The launcher: the logo fades in, then (after [SHOW_MILLIS], or at once on a tap) the app moves
 * on through navigateNext.
 */
class WelcomeActivity : BaseActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initView() {
        val logoAnimator = ObjectAnimator.ofFloat(findViewById(R.id.iv_welcome_logo), View.ALPHA, 0f, 1f)
        val nameAnimator = ObjectAnimator.ofFloat(findViewById(R.id.tv_welcome_name), View.TRANSLATION_Y, 60f, 0f)
        logoAnimator.duration = SHOW_MILLIS
        nameAnimator.duration = SHOW_MILLIS
        logoAnimator.start()
        nameAnimator.start()
        val timeout = WelcomeSkipTask(1, this, logoAnimator, nameAnimator)
        handler.postDelayed(timeout, SHOW_MILLIS)
        findViewById<View>(R.id.fl_welcome).setOnClickListener {
            handler.removeCallbacks(timeout)
            WelcomeSkipTask(0, this, logoAnimator, nameAnimator).run()
        }
    }

    override fun initData() {
    }

    override fun initInfo() {
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        const val SHOW_MILLIS = 2000L

        /**
         * Until the privacy policy is agreed (no PP_VERSION stored) the consent screen comes next;
         * after that the welcome guide, until the guide has led to the main screen once (the main
         * screen clears IS_FIRST on its first run); from then on the main screen.
         */
        @JvmStatic
        fun navigateNext(activity: WelcomeActivity) {
            if (activity.isFinishing) {
                return
            }
            if (PreferenceStore.getFloat("PP_VERSION", 0f) == 0f) {
                activity.startTo(PrivacyPolicyActivity::class.java)
            } else if (PreferenceStore.getBoolean("IS_FIRST", true)) {
                activity.startTo(InitUserInfoActivity::class.java)
            } else {
                activity.startTo(MainActivity::class.java)
            }
            activity.finish()
        }
    }
}
