/*
 * Stand-in for the maker's UI library (com.mxit.mxui.indicator): a tab title that shows whether it
 * is selected.
 */
package com.mxit.mxui.indicator.buildins.commonnavigator.abs

interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}
