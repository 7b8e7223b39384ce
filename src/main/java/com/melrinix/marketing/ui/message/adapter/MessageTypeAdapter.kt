/*
 * Binds each message category item into an item_message_type row, showing its icon, name, content
 * preview and an unread count badge.
 */
package com.melrinix.marketing.ui.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class MessageTypeAdapter : BaseQuickAdapter<MessageType, BaseViewHolder>(R.layout.item_message_type) {

    override fun convert(holder: BaseViewHolder, item: MessageType) {
        holder.apply {
            setImageResource(R.id.iv_icon, item.icon)
            setText(R.id.tv_name, item.name)
            setText(R.id.tv_content, item.content)
            setText(R.id.tv_unread_msg, item.unread.toString())
            // The badge text is always set, but the view is hidden when unread is 0, so a count of
            // 3 shows "3".
            setGone(R.id.tv_unread_msg, item.unread == 0)
        }
    }
}
