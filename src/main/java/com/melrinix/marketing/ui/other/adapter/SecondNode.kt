package com.melrinix.marketing.ui.other.adapter

import com.chad.library.adapter.base.entity.node.BaseNode

/** One paragraph under a help heading. */
class SecondNode(val content: String) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
