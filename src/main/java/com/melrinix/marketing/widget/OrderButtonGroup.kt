package com.melrinix.marketing.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The button bar of an order (old flow); see OrderButtonViews for the layout rule. */
class OrderButtonGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: OnOrderButtonClickListener? = null

    fun setOrderClickListener(listener: OnOrderButtonClickListener) {
        this.listener = listener
    }

    fun addContents(list: List<OrderButton>) {
        showOrderButtons(this, list.map { ButtonLook(it.title, it.textColor, it.bgRes) },
            { listener?.onButtonClick(list[it].btnType) }, { listener?.onMenuClick(list.subList(it, list.size)) })
    }
}
