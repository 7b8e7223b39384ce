package com.melrinix.marketing.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView adapter that tells one listener which view of which row was tapped. */
abstract class SimpleClickAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private var listener: OnItemClickListener? = null

    protected val onItemClickListener: OnItemClickListener? get() = listener

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
