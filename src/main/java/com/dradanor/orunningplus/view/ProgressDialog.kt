package com.dradanor.orunningplus.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A dialog showing how far a transfer has gone: a bar and a text. Setting the progress shows it
 * when it is not showing yet.
 */
class ProgressDialog(context: Context, builder: Builder) : Dialog(context) {

    /** The dialog's settings: its colour. */
    class Builder(val context: Context) {
        var color: Int = Color.BLUE
    }

    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
    private val text = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(builder.color)
    }

    init {
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(bar)
            addView(text)
        })
        setCanceledOnTouchOutside(false)
    }

    /** Shows [progress] (0 to 100) with [label]; [cancelable] lets back close the dialog. */
    fun setProgress(progress: Int, label: String, cancelable: Boolean) {
        bar.progress = progress
        text.text = label
        setCancelable(cancelable)
        if (!isShowing) show()
    }

    /** The progress shown. */
    fun getProgress(): Int = bar.progress
}
