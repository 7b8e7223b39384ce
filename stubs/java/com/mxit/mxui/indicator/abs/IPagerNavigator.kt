/*
 * Stand-in for the maker's UI library (com.mxit.mxui.indicator): what a tab strip's navigator does.
 */
package com.mxit.mxui.indicator.abs

interface IPagerNavigator {
    fun onPageSelected(position: Int)
}
