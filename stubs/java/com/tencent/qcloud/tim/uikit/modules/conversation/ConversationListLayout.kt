/*
 * Stand-in for the chat UI kit (TUIKit): the list of conversations, one row each (title, last
 * message, unread count), with row click and long-click listeners.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

class ConversationListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, conversationInfo: ConversationInfo?)
    }

    interface OnItemLongClickListener {
        fun OnItemLongClick(view: View?, position: Int, conversationInfo: ConversationInfo?)
    }

    private var clickListener: OnItemClickListener? = null
    private var longClickListener: OnItemLongClickListener? = null
    private var items: List<ConversationInfo> = emptyList()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) }) {}

            override fun getItemCount(): Int = items.size

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val info = items[position]
                (holder.itemView as TextView).text =
                    "${info.title}  ${info.lastMessage}" + if (info.unRead > 0) "  (${info.unRead})" else ""
                holder.itemView.setOnClickListener { clickListener?.onItemClick(it, position, info) }
                holder.itemView.setOnLongClickListener {
                    longClickListener?.OnItemLongClick(it, position, info)
                    true
                }
            }
        }
    }

    /**
     * The rows change only when this is called. In TUIKit, ConversationManagerKit updates the
     * conversation list itself as messages arrive.
     */
    fun setDataList(list: List<ConversationInfo>) {
        items = list
        adapter?.notifyDataSetChanged()
    }

    fun getDataList(): List<ConversationInfo> = items

    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        longClickListener = listener
    }
}
