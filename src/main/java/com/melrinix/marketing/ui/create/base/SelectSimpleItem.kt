/*
 * Base for a tappable form row that shows a title, a hint in its content text and a required
 * marker, while subclasses supply the texts, the required flag and the click behaviour. createView
 * inflates and binds the row, and it must run before tvContent or context are used.
 */
package com.melrinix.marketing.ui.create.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.parallel_import_car.R

/**
 * 下拉控件
 */
abstract class SelectSimpleItem<T> : CreateItem<T> {

    /**
     * Stays null until createView runs.
     */
    var tvContent: TextView? = null
        protected set

    /**
     * Reading this before createView throws, because it is lateinit and assigned only there.
     */
    lateinit var context: Context
        protected set

    override fun createView(context: Context, parent: ViewGroup): View {
        this.context = context
        val itemView = LayoutInflater.from(context)
            .inflate(getLayoutId(), parent, false)
        tvContent = itemView.findViewById(R.id.tv_content)
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        val ivRequired = itemView.findViewById<ImageView>(R.id.iv_required)
        tvTitle.text = getTitle()
        tvContent?.hint = getHint()
        // GONE rather than INVISIBLE, so a row that is not required leaves no space for the
        // marker.
        ivRequired.visibility = if (isRequire()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The whole row triggers onItemClicked, not just the content text.
        itemView.setOnClickListener {
            onItemClicked()
        }
        return itemView
    }

    abstract fun getHint(): String

    protected open fun getLayoutId() = R.layout.item_create_simple_select

    abstract fun onItemClicked()

    abstract fun getTitle(): String
    abstract fun isRequire(): Boolean

}
