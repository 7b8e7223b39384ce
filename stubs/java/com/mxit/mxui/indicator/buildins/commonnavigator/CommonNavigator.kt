/*
 * Stand-in for the maker's UI library (com.mxit.mxui.indicator): a row of tab titles made by its
 * adapter; in adjust mode the titles share the width evenly.
 */
package com.mxit.mxui.indicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.mxit.mxui.indicator.abs.IPagerNavigator
import com.mxit.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.mxit.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : LinearLayout(context), IPagerNavigator {
    var isAdjustMode = false
    private var selected = 0

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            removeAllViews()
            val count = value?.getCount() ?: 0
            for (i in 0 until count) {
                val title = value!!.getTitleView(context, i)
                val params = if (isAdjustMode) LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                else LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                addView(title as View, params)
            }
            onPageSelected(selected)
        }

    override fun onPageSelected(position: Int) {
        selected = position
        for (i in 0 until childCount) {
            val title = getChildAt(i) as IPagerTitleView
            if (i == position) title.onSelected(i, childCount) else title.onDeselected(i, childCount)
        }
    }
}
