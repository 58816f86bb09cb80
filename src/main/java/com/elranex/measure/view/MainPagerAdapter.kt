/*
 * Feeds a ViewPager a fixed fragment list, one page per entry, with titles supplied later through
 * setTitle; titles must be set and cover every position before getPageTitle is called.
 */
package com.elranex.measure.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 主界面viewpager适配器
 *
 */
class MainPagerAdapter(var list: List<Fragment>, fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!) {
    private var titles: Array<String>? = null
    override fun getCount(): Int {
        return list.size
    }

    fun setTitle(pageTitles: Array<String>) {
        titles = pageTitles
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles!![position]
    }

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

}
