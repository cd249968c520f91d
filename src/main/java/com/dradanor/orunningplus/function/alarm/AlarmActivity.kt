/*
 * Binds the activity_alarm layout through getLayoutId and leaves initView, initData, initInfo and
 * onClick empty, so it adds no behaviour beyond that layout.
 */
package com.dradanor.orunningplus.function.alarm

import android.view.View

import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity

class AlarmActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_alarm
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun onClick(v: View) {

    }

    override fun initInfo() {
    }

}
