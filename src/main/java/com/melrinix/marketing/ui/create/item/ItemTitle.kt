/*
 * A heading row: it shows a title and a sub title, its value is the title, it sends no params,
 * always passes validation and ignores defaults, so the form can handle it like every other item.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

/** A section heading of the form; it sends nothing. */
class ItemTitle(private val title: String, private val subTitle: String = "") : CreateItem<String> {
    override val value: String get() = title
    override val params: Map<String, Any> get() = emptyMap()

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_title, parent, false)
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_sub_title).text = subTitle
        return view
    }

    override fun validation() = true

    /**
     * The title is fixed by the constructor, so a default has nothing to change.
     */
    override fun setDefaultValue(value: String) {}
}
