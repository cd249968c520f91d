/*
 * Click handler for the file selection icon; its onClick does nothing.
 */
package com.dradanor.orunningplus.function.main.clockface

import android.view.View

/**
 * 选择文件按钮点击，目前不做处理
 */
object SelectFileClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
