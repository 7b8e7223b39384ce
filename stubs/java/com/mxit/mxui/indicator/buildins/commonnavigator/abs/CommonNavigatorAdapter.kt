/*
 * Stand-in for the maker's UI library (com.mxit.mxui.indicator): makes the titles of a CommonNavigator.
 */
package com.mxit.mxui.indicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
}
