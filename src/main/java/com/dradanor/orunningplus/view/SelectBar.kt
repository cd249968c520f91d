package com.dradanor.orunningplus.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.conekt.nimble.R

/**
 * A row of titles of which one is selected (shown in the primary colour on white, the others
 * white on the primary colour); a tap selects a title and tells the [OnClickListener] its
 * position.
 */
class SelectBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Told of the position of each title tapped. */
    interface OnClickListener {
        fun onClick(position: Int)
    }

    private var listener: OnClickListener? = null

    /** The position of the selected title. */
    var selectedIndex = 0
        private set

    init {
        orientation = HORIZONTAL
    }

    fun setListener(listener: OnClickListener?) {
        this.listener = listener
    }

    /** One title per string resource, the first selected. */
    fun setTitles(vararg titleResIds: Int) {
        removeAllViews()
        titleResIds.forEachIndexed { position, resId ->
            addView(TextView(context).apply {
                setText(resId)
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    select(position)
                    listener?.onClick(position)
                }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        select(0)
    }

    /** Marks the title at [position] as selected, without telling the listener. */
    fun select(position: Int) {
        selectedIndex = position
        val primary = ContextCompat.getColor(context, R.color.colorPrimary)
        for (i in 0 until childCount) {
            val title = getChildAt(i) as TextView
            title.setTextColor(if (i == position) primary else Color.WHITE)
            title.setBackgroundColor(if (i == position) Color.WHITE else primary)
        }
    }
}
