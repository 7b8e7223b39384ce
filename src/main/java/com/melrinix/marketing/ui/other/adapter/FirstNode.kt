package com.melrinix.marketing.ui.other.adapter

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/** A heading of a help page; its children are the paragraphs shown when it is expanded. */
class FirstNode(val title: String, override val childNode: MutableList<BaseNode>?) : BaseExpandNode()
