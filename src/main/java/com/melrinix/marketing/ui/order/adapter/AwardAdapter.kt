/*
 * Shows a fixed row of amount choices and tracks which one is picked. A single selected index
 * drives both the highlighted styling in onBindViewHolder and the value returned by
 * getSelectPrice. Clicks update that index, redraw every item and report the chosen amount to
 * selectListener. setNoSelect sets the index to NO_SELECT, so nothing is highlighted and the price
 * reads as empty.
 */
package com.melrinix.marketing.ui.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.mx.base.ext.color

class AwardAdapter(val selectListener: (String) -> Unit) :
    RecyclerView.Adapter<AwardAdapter.AwardViewHolder>() {
    private val datas = listOf("5", "20", "50", "80", "100", "200")
    /**
     * Starts at 0, so the first amount, "5", is selected until a click or setNoSelect changes it.
     */
    private var currentSelectPosition = 0

    fun setNoSelect() {
        currentSelectPosition = NO_SELECT
        notifyDataSetChanged()
    }

    /**
     * Returns the empty string while nothing is selected, otherwise the amount string at the
     * selected index.
     */
    fun getSelectPrice(): String {
        return if (currentSelectPosition == NO_SELECT) {
            ""
        } else {
            datas[currentSelectPosition]
        }
    }

    class AwardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bgView: View = itemView.findViewById(R.id.bg_view)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AwardViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_award, parent, false)
        return AwardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: AwardViewHolder, position: Int) {
        holder.tvPrice.text = "\uffe5" + datas[position]
        if (position == currentSelectPosition) {
            holder.bgView.setBackgroundResource(R.drawable.bg_award_item_checked)
            holder.tvTitle.setTextColor(color(R.color.white))
            holder.tvPrice.setTextColor(color(R.color.white))
        } else {
            holder.bgView.setBackgroundResource(R.drawable.bg_award_item)
            holder.tvTitle.setTextColor(color(R.color.colorPrimary))
            holder.tvPrice.setTextColor(color(R.color.colorPrimary))
        }
        // Clicking the item that is already selected skips the redraw but still calls
        // selectListener, and position is the value captured when this row was bound.
        holder.itemView.setOnClickListener {
            if (currentSelectPosition != position) {
                currentSelectPosition = position
                notifyDataSetChanged()
            }
            if (currentSelectPosition != NO_SELECT) {
                selectListener.invoke(datas[position])
            }
        }
    }

    companion object {
        const val NO_SELECT = -1
    }
}
