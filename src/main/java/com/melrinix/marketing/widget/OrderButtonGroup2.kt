package com.melrinix.marketing.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The button bar of an order (new flow); see OrderButtonViews for the layout rule. */
class OrderButtonGroup2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: OnOrderButtonClickListener2? = null

    fun setOrderClickListener(listener: OnOrderButtonClickListener2) {
        this.listener = listener
    }

    fun addContents(list: List<OrderButton2>) {
        showOrderButtons(this, list.map { ButtonLook(it.title, it.textColor, it.bgRes) },
            { listener?.onClick(list[it]) }, { listener?.onMenuClick(list.subList(it, list.size)) })
    }
}
