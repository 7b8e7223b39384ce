/*
 * Stand-in for the maker's base library (com.mx.base.utils): visibility helpers and a fragment pager
 * adapter.
 */
package com.mx.base.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

fun View.setViewGone() {
    visibility = View.GONE
}

fun View.setViewVisible() {
    visibility = View.VISIBLE
}

class SimpleFragmentPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int = fragments.size
    override fun getItem(position: Int): Fragment = fragments[position]
}
