package com.melrinix.marketing.widget

import android.content.Context
import com.mx.base.ext.color
import com.mxit.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.mxit.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.mxit.mxui.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

/** Tab titles whose selected one is red; a tap on a title gives its index to onClick. */
class RedLineIndicatorAdapter(private val titles: List<String>, private val onClick: (Int) -> Unit) :
    CommonNavigatorAdapter() {

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView =
        SimplePagerTitleView(context).apply {
            text = titles[index]
            normalColor = color("#333333")
            selectedColor = color("#E53935")
            setOnClickListener { onClick(index) }
        }
}
