package com.melrinix.marketing.ui.create

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.melrinix.marketing.ui.create.base.CreateItem

/** A vertical column of create-form rows, one view per item in list order. */
class CreateItemLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setUpItems(items: List<CreateItem<*>>) {
        removeAllViews()
        items.forEach { addView(it.createView(context, this)) }
    }
}
