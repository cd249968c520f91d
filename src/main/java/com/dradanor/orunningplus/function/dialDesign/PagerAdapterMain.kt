/*
 * Serves the square editor's pages from a fixed list, where position n gives fragments[n]. Only
 * the page in view is resumed, so a page's onResume runs when it is shown.
 */
package com.dradanor.orunningplus.function.dialDesign

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The square editor's pages, in the order of [fragments]. */
class PagerAdapterMain(manager: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
