package com.dradanor.orunningplus.function.dialDesign

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.event.EventDialDesign
import com.conekt.nimble.R
import org.greenrobot.eventbus.EventBus

/**
 * A page of the square editor under its pager: a title, the page's own choices and a button back
 * to the face (page 0).
 */
abstract class DesignPageFragment(@JvmField val activity: DialDesignActivity) : Fragment() {

    /** The page's title. */
    abstract fun titleRes(): Int

    /** Adds the page's choices to [content]. */
    abstract fun addContent(content: LinearLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(context).apply {
            setText(titleRes())
            textSize = 16f
        })
        addContent(content)
        content.addView(Button(context).apply {
            id = R.id.bt_dial_design_page_back
            setText(R.string.dial_design_face)
            setOnClickListener { EventBus.getDefault().post(EventDialDesign(page = 0)) }
        })
        return content
    }

    /** A row of colour swatches; a tap gives its colour to [onPick]. */
    protected fun colorRow(content: LinearLayout, onPick: (Int) -> Unit) {
        val size = (36 * resources.displayMetrics.density).toInt()
        val row = LinearLayout(content.context).apply { id = R.id.ll_dial_design_colors }
        COLORS.forEach { color ->
            row.addView(View(content.context).apply {
                background = GradientDrawable().apply { setColor(color) }
                setOnClickListener { onPick(color) }
            }, LinearLayout.LayoutParams(size, size).apply { setMargins(8, 8, 8, 8) })
        }
        content.addView(row)
    }

    companion object {
        val COLORS = intArrayOf(0xFFFFFFFF.toInt(), 0xFFFFC107.toInt(), 0xFF4CAF50.toInt(), 0xFF2196F3.toInt(), 0xFFE91E63.toInt())
    }
}
