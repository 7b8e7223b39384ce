/*
 * Drives the expandable help list. getItemType sorts each flattened node into one of two view
 * types, and each type has a provider that binds it: headings show a title and expand or collapse
 * on a tap, paragraphs only show their text.
 */
package com.melrinix.marketing.ui.other.adapter

import android.view.View
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/** The help list: a heading row opens or closes its paragraphs on a tap. */
class NodeAdapter : BaseNodeAdapter() {

    init {
        // Providers are registered by their itemViewType, which must match the values getItemType
        // returns.
        addNodeProvider(FirstProvider())
        addNodeProvider(SecondProvider())
    }

    /**
     * Any node that is not a FirstNode is treated as a paragraph, so every other node in the data
     * must be a SecondNode or its provider's cast fails.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int =
        if (data[position] is FirstNode) TYPE_FIRST else TYPE_SECOND

    private class FirstProvider : BaseNodeProvider() {
        override val itemViewType = TYPE_FIRST
        override val layoutId = R.layout.item_explanation_first

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            helper.setText(R.id.tv_title, (item as FirstNode).title)
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            // The adapter may be null once the provider is detached; the tap is then ignored.
            getAdapter()?.expandOrCollapse(position)
        }
    }

    /**
     * Defines no onClick, so tapping a paragraph does nothing.
     */
    private class SecondProvider : BaseNodeProvider() {
        override val itemViewType = TYPE_SECOND
        override val layoutId = R.layout.item_explanation_second

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            helper.setText(R.id.tv_content, (item as SecondNode).content)
        }
    }

    companion object {
        const val TYPE_FIRST = 1
        const val TYPE_SECOND = 2
    }
}
