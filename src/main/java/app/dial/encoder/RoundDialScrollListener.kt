/*
 * Reacts when the round-dial picker scrolls. It reads the slot number stored as the tag of the
 * CircleDialCustomView inside the given view and makes that view the activity's current dial view.
 * It then stores the slot number as primaryCount for pointer dials, or as secondaryCount
 * otherwise.
 */
package app.dial.encoder

import android.view.View
import app.util.AppLogger
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialDesignRound.DialDesignRoundActivity
import com.dradanor.orunningplus.view.CircleDialCustomView
import com.dradanor.orunningplus.view.scrollPickerView.adapter.ScrollPickerAdapter

class RoundDialScrollListener(private val activity: DialDesignRoundActivity) :
    ScrollPickerAdapter.OnScrollListener {
    override fun onScrolled(view: View) {
        logger.log("试图滑动监听")
        val itemView = view.findViewById<CircleDialCustomView>(R.id.round_dial_design_item)
        // The tag must be an Int, or this cast throws.
        activity.tagIndex = itemView.tag as Int
        activity.dialCustomView = itemView
        activity.dialDesignEntity?.apply {
            if (isPointer) {
                primaryCount = activity.tagIndex
            } else { //当前的数据是副盘
                secondaryCount = activity.tagIndex
            }
        }
    }

    private val logger: AppLogger.Logger = AppLogger.Logger
}
