/*
 * Runs as a Runnable to scroll the round-dial list to the activity's scrollIndex, store that index
 * as primaryCount or secondaryCount, and refresh the main fragment.
 */
package app.dial.encoder

import app.dial.design.DialDesignEntity
import com.dradanor.orunningplus.function.dialDesignRound.DialDesignRoundActivity

class ScrollToPositionTask(
    private val activity: DialDesignRoundActivity,
    private val dialItem: DialDesignEntity
) : Runnable {
    override fun run() {
        activity.linearLayoutManager.scrollToPositionWithOffset(activity.scrollIndex, 0)

        // The dial mode is read from the dialItem passed in, but the count is written to the
        // activity's current entity.
        if (dialItem.isPointer) {
            activity.dialDesignEntity?.primaryCount = activity.scrollIndex
        } else {
            activity.dialDesignEntity?.secondaryCount = activity.scrollIndex
        }
        activity.mainFragment?.refresh()
    }
}
