/*
 * Maps a tap on the SelectBar to the page at the same position in the nvp_detail pager, switching
 * without the scroll animation.
 */
package app.sport.statistics

import com.conekt.nimble.R.id as ViewIds
import com.dradanor.orunningplus.function.sportStatistics.SportStatisticsActivity
import com.dradanor.orunningplus.view.NoScrollViewPager
import com.dradanor.orunningplus.view.SelectBar

class PageSelectListener(val activity: SportStatisticsActivity) : SelectBar.OnClickListener {
    override fun onClick(position: Int) {
        val viewPager: NoScrollViewPager = activity.findViewById(ViewIds.nvp_detail)
        viewPager.setCurrentItem(position, false)
    }
}
