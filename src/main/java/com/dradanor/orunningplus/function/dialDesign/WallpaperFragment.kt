/*
 * Builds the background page: a single button that opens DialBgActivity from the editor activity
 * with request code 10.
 */
package com.dradanor.orunningplus.function.dialDesign

import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialBg.DialBgActivity

/** The background page: opens the backgrounds, whose pick comes back to the editor (result 10). */
class WallpaperFragment(activity: DialDesignActivity) : DesignPageFragment(activity) {
    override fun titleRes(): Int = R.string.dial_design_background

    override fun addContent(content: LinearLayout) {
        content.addView(Button(content.context).apply {
            id = R.id.bt_dial_design_bg
            setText(R.string.dial_design_background)
            // It is started from the activity, not from this fragment, so the pick comes back to
            // the activity's onActivityResult with code 10.
            setOnClickListener { activity.startActivityForResult(Intent(activity, DialBgActivity::class.java), 10) }
        })
    }
}
