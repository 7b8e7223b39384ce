/*
 * Stand-in for the chat UI kit (TUIKit): the title bar of its chat and conversation layouts.
 */
package com.tencent.qcloud.tim.uikit.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class TitleBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val middleTitle = TextView(context).apply { gravity = Gravity.CENTER; setPadding(0, 24, 0, 24) }

    init {
        addView(middleTitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitle(title: CharSequence?) {
        middleTitle.text = title
    }
}
