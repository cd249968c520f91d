/*
 * Maps each bottom-navigation tab to a page of the main NoScrollViewPager and switches to it with
 * smoothScroll false, so there is no animation. The today tab is fixed at page 0. Every other tab
 * looks up its page by passing the simple class name of the matching fragment held on MainActivity
 * to findFragmentIndex, so page order can change without editing this mapping.
 */
package app.main.dialog

import android.view.MenuItem
import com.conekt.nimble.R.id as ViewIds
import com.conekt.nimble.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.view.NoScrollViewPager

//设置fragment下标
internal class BottomNavListener(private val activity: MainActivity) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // ViewIds is an alias of R.id, so nsv_main and the tab ids come from the same resource
            // class. Index 0 is hard-coded here, unlike the other tabs.
            R.id.tab_today -> (activity.findViewById<NoScrollViewPager>(ViewIds.nsv_main) as NoScrollViewPager).setCurrentItem(0, false)
            // Each lookup reads the fragment's runtime class name, so the fragment field must be
            // initialized before a tab is tapped.
            R.id.tab_history -> (activity.findViewById<NoScrollViewPager>(ViewIds.nsv_main) as NoScrollViewPager).setCurrentItem(activity.findFragmentIndex(activity.sportFragment.javaClass.simpleName), false)
            R.id.tab_settings -> (activity.findViewById<NoScrollViewPager>(ViewIds.nsv_main) as NoScrollViewPager).setCurrentItem(activity.findFragmentIndex(activity.settingsFragment.javaClass.simpleName), false)
            R.id.tab_sport -> (activity.findViewById<NoScrollViewPager>(ViewIds.nsv_main) as NoScrollViewPager).setCurrentItem(activity.findFragmentIndex(activity.startSportFragment.javaClass.simpleName), false)
            R.id.tab_health -> (activity.findViewById<NoScrollViewPager>(ViewIds.nsv_main) as NoScrollViewPager).setCurrentItem(activity.findFragmentIndex(activity.healthFragment.javaClass.simpleName), false)
            R.id.tab_clockface -> (activity.findViewById<NoScrollViewPager>(ViewIds.nsv_main) as NoScrollViewPager).setCurrentItem(activity.findFragmentIndex(activity.dialFragment.javaClass.simpleName), false)
            R.id.tab_remind -> (activity.findViewById<NoScrollViewPager>(ViewIds.nsv_main) as NoScrollViewPager).setCurrentItem(activity.findFragmentIndex(activity.remindFragment.javaClass.simpleName), false)
        }
        // Returning true marks the tapped item as selected. This also applies to ids not listed
        // above, which leave the page unchanged.
        return true
    }
}
