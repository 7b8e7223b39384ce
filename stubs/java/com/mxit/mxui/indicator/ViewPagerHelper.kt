/*
 * Stand-in for the maker's UI library (com.mxit.mxui.indicator): keeps a tab strip on the page a
 * ViewPager shows.
 */
package com.mxit.mxui.indicator

import androidx.viewpager.widget.ViewPager

object ViewPagerHelper {
    fun bind(indicator: MagicIndicator, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }
        })
        indicator.onPageSelected(viewPager.currentItem)
    }
}
