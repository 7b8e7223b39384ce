/*
 * Keeps one PostImage list and a map of upload fractions per image. It shows one image row per
 * list entry, plus one add tile at the end in edit mode. Progress calls rebind only the matching
 * row, found by its place in the list. upDate, deleteItem and setEditMode rebind the whole list.
 * Each tap goes to the same click listener, so it tells the three targets apart by the view it
 * passes.
 */
package com.melrinix.marketing.ui.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.model.PostImage
import com.melrinix.marketing.widget.SimpleClickAdapter

/**
 * The pay-receipt images of an order with their upload progress. In edit mode each image has a
 * remove button and an add tile ends the list. Taps go to the click listener with the tapped view
 * (the row, R.id.remove or R.id.upload_photo_layout) and the row position.
 */
class AddPayImageAdapter(private val context: Context) : SimpleClickAdapter<RecyclerView.ViewHolder>() {
    /**
     * Positions 0 until images.size are image rows, and position images.size is the add tile when
     * one is shown.
     */
    private val images = ArrayList<PostImage>()
    /**
     * Holds the upload fraction for each image, which bind multiplies by 100: 0.42 shows "42%". An
     * image with no entry shows 0%.
     */
    private val percents = HashMap<PostImage, Double>()
    /**
     * When true, each row's remove button is visible and getItemCount counts one extra add tile.
     */
    private var editMode = false

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Replaces every image but leaves percents alone, so an image that is still uploading keeps
     * its fraction.
     */
    fun upDate(list: List<PostImage>) {
        images.clear()
        images.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The position must be an image index, not the add tile, or removeAt throws; the image's entry
     * in percents stays.
     */
    fun deleteItem(position: Int) {
        images.removeAt(position)
        notifyDataSetChanged()
    }

    fun setEditMode(edit: Boolean) {
        editMode = edit
        notifyDataSetChanged()
    }

    /**
     * Stores the fraction, then rebinds only the row at the image's index in images.
     */
    fun setUpdatePercent(image: PostImage, percent: Double) {
        percents[image] = percent
        notifyItemChanged(images.indexOf(image))
    }

    /**
     * After its entry is removed, the row shows 0% again unless the image reports isUploaded.
     */
    fun setDoneItem(image: PostImage) {
        percents.remove(image)
        notifyItemChanged(images.indexOf(image))
    }

    /**
     * For example, three images in edit mode give four items, and the fourth is the add tile.
     */
    override fun getItemCount(): Int = images.size + if (editMode) 1 else 0

    /**
     * Only the position equal to images.size is the add tile, and it exists only in edit mode.
     */
    override fun getItemViewType(position: Int): Int = if (position < images.size) TYPE_IMAGE else TYPE_ADD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_IMAGE) R.layout.item_add_pay_image else R.layout.item_add_pay_image_add
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (getItemViewType(position) == TYPE_ADD) {
            // adapterPosition is read at tap time, not at bind time, so it still matches the row
            // after other rows are removed.
            view.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition) }
            return
        }
        val image = images[position]
        Glide.with(context).load(image.url).placeholder(R.drawable.img_placeholder_square)
            .into(view.findViewById<ImageView>(R.id.iv_image))
        // toInt truncates, so 0.375 becomes 37.5 and shows "37%". An uploaded image shows no text.
        view.findViewById<TextView>(R.id.tv_percent).text =
            if (image.isUploaded) "" else "${((percents[image] ?: 0.0) * 100).toInt()}%"
        view.findViewById<View>(R.id.remove).apply {
            // The remove button is hidden but still has its click listener outside edit mode.
            visibility = if (editMode) View.VISIBLE else View.GONE
            setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition) }
        }
        view.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition) }
    }

    companion object {
        private const val TYPE_IMAGE = 0
        private const val TYPE_ADD = 1
    }
}
