/*
 * Serves ViewPager pages from a fixed fragment list, with each title read at the same index from
 * titles. getCount depends on fragments alone, so titles needs at least as many entries, or
 * getPageTitle throws IndexOutOfBoundsException.
 */
package com.dorrira.app.module_news.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.dorrira.app.lib_common.base.adapter.BasePagerAdapter

class NewsPagerAdapter(private val fm: FragmentManager,
                       private val fragments: ArrayList<Fragment>,
                        private val titles: ArrayList<String>) : BasePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
