/*
 * Stand-in for the maker's UI library (com.mxit.mxui), not served by any registry: a full-screen
 * viewer that pages through image URLs, starting at the given one.
 */
package com.mxit.mxui.image

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide

class ImagePagerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urls = intent.getStringArrayListExtra(KEY_URLS).orEmpty()
        val pager = ViewPager2(this)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(holder.itemView).load(urls[position]).into(holder.itemView as ImageView)
            }

            override fun getItemCount(): Int = urls.size
        }
        setContentView(pager)
        pager.setCurrentItem(intent.getIntExtra(KEY_INDEX, 0), false)
    }

    companion object {
        const val KEY_URLS = "urls"
        const val KEY_INDEX = "index"

        fun startActivity(context: Context, urls: ArrayList<String>, index: Int) {
            context.startActivity(
                Intent(context, ImagePagerActivity::class.java).putStringArrayListExtra(KEY_URLS, urls).putExtra(KEY_INDEX, index)
            )
        }
    }
}
