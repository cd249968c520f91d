/*
 * Builds the square editor's first page in code: a DialCustomView showing the current design,
 * above a row with one button for each entry of PAGES. The view is also stored on the activity as
 * dialCustomView, so refreshDial and the activity can reach it later.
 */
package com.dradanor.orunningplus.function.dialDesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.event.EventDialDesign
import com.conekt.nimble.R
import com.dradanor.orunningplus.view.DialCustomView
import org.greenrobot.eventbus.EventBus

/** The square editor's first page: the face as designed, and a button for each other page. */
class MainFragment(@JvmField val activity: DialDesignActivity) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val face = DialCustomView(context).apply { id = R.id.dcv_dial_design }
        activity.dialCustomView = face
        content.addView(face, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val pages = LinearLayout(context)
        PAGES.forEachIndexed { i, title ->
            pages.addView(Button(context).apply {
                setText(title)
                // Page 0 is this page, so index i asks for page i + 1. For example, the hands
                // button at index 2 asks for page 3.
                setOnClickListener { EventBus.getDefault().post(EventDialDesign(page = i + 1)) }
            })
        }
        content.addView(pages)
        refreshDial()
        return content
    }

    /** Shows the design as it stands. */
    fun refreshDial() {
        // Returns quietly while no view has been set. With a null design the face still draws with
        // hands, because isPointer falls back to true.
        val face = activity.dialCustomView ?: return
        val design = activity.currentDesign()
        face.design = design
        face.isPointer = design?.isPointer ?: true
    }

    companion object {
        /** The pages after this one, in the pager's order. */
        val PAGES = intArrayOf(
            R.string.dial_design_background, R.string.dial_design_scale, R.string.dial_design_hands,
            R.string.dial_design_digits, R.string.dial_design_elements
        )
    }
}
