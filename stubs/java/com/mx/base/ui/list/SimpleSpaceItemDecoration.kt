/*
 * Stand-in for the maker's base library (com.mx.base.ui.list): space between list rows, in dp, with
 * optional space before the first and after the last row.
 */
package com.mx.base.ui.list

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleSpaceItemDecoration(
    context: Context,
    private val horizontalDp: Int,
    verticalDp: Int,
    private val first: Boolean,
    private val last: Boolean
) : RecyclerView.ItemDecoration() {
    private val space = (verticalDp * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position > 0 || first) outRect.top = space
        if (position == count - 1 && last) outRect.bottom = space
    }
}
