/*
 * Stand-in for the chat UI kit (TUIKit): the conversation screen, a title bar (the one declared as a
 * child in the layout, else its own) over the conversation list; initDefault loads the list from the
 * backend.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.qcloud.tim.uikit.IMStore
import com.tencent.qcloud.tim.uikit.IMStore.body
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import io.reactivex.android.schedulers.AndroidSchedulers

class ConversationLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val conversationList = ConversationListLayout(context)

    init {
        orientation = VERTICAL
    }

    val titleBar: TitleBarLayout
        get() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<TitleBarLayout>().firstOrNull()
            ?: TitleBarLayout(context).also { addView(it, 0) }

    fun initDefault() {
        titleBar.setTitle("会话")
        if (conversationList.parent == null) {
            addView(conversationList, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }
        IMStore.api.conversations().body().observeOn(AndroidSchedulers.mainThread()).subscribe({
            conversationList.setDataList(it)
            ConversationManagerKit.refreshUnread()
        }, {})
    }
}
