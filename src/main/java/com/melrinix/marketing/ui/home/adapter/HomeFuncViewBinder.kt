/*
 * Binds one HomeFunc section: a live button, a four-column icon grid and a row with the preferred
 * and self-support images, all loaded through Glide. Taps on grid icons go to routeHomeIcon. Taps
 * on the three buttons reach onChildClick through the ids registered in init. Both paths open a
 * cyqc-scheme URL with ACTION_VIEW, or else open BannerDetailActivity with accessToken and isApp
 * query parameters added. onChildClick also sends image URLs to ImagePagerActivity.
 */
package com.melrinix.marketing.ui.home.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.ui.banner.BannerDetailActivity
import com.example.parallel_import_car.R
import com.mxit.mxui.image.ImagePagerActivity

/**
 *  class : HomeFuncViewBinder
 */
class HomeFuncViewBinder : QuickItemBinder<HomeFunc>() {
    /**
     * One grid adapter per binder is attached to every grid made in onCreateViewHolder, so each
     * convert replaces the list it shows.
     */
    private val funcAdapter = HomeFuncItemAdapter()

    /**
     * Clicks on these views reach onChildClick only because their ids are registered here.
     */
    init {
        addChildClickViewIds(
            R.id.btn_live,
            com.melrinix.marketing.R.id.iv_preferred,com.melrinix.marketing.R.id.iv_selfSupport
        )
    }

    override fun getLayoutId(): Int {
        return com.melrinix.marketing.R.layout.item_home_func
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType).also {
            val decoration = it.getView<RecyclerView>(com.mxit.mxui.R.id.recycler_view)
            // Four columns, so eight icons fill two rows.
            decoration.layoutManager = GridLayoutManager(parent.context, 4)
            decoration.adapter = funcAdapter
            // Turns off nested scrolling so the grid does not scroll by itself inside the outer
            // list.
            decoration.isNestedScrollingEnabled = false
        }
    }

    override fun convert(holder: BaseViewHolder, data: HomeFunc) {
        // Hides the live button when there is no button data, but Glide is still called with a
        // null URL.
        holder.setGone(R.id.btn_live, data.dataLiveButton == null)
        Glide.with(context)
            .load(data.dataLiveButton?.data_img_url)
            .into(holder.getView<ImageView>(R.id.btn_live))

        funcAdapter.setList(data.dataIconList)
        // The listener is replaced on every convert and indexes the dataIconList bound last, which
        // is the list the shared adapter shows.
        funcAdapter.setOnItemClickListener { _,_,position->
            val icon = data.dataIconList[position]
            routeHomeIcon(icon.data_jump_url)
        }

        // The row hides only when both buttons are missing. If only one exists, the other image
        // view gets a null load.
        holder.setGone(com.melrinix.marketing.R.id.layout_self, data.data_preferred_button == null&&data.data_selfSupport_button== null)
        Glide.with(context)
            .load(data.data_preferred_button?.data_img_url)
            .into(holder.getView<ImageView>(com.melrinix.marketing.R.id.iv_preferred))

        Glide.with(context)
            .load(data.data_selfSupport_button?.data_img_url)
            .into(holder.getView<ImageView>(com.melrinix.marketing.R.id.iv_selfSupport))
    }

    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: HomeFunc,
        position: Int
    ) {
        super.onChildClick(holder, view, data, position)
        // Maps the clicked view to its button's jump URL. A missing button or an unknown id gives
        // null, and nothing happens.
        val uri = when (view.id) {
            R.id.btn_live->data.dataLiveButton?.data_jump_url
            com.melrinix.marketing.R.id.iv_preferred->data.data_preferred_button?.data_jump_url
            com.melrinix.marketing.R.id.iv_selfSupport->data.data_selfSupport_button?.data_jump_url
            else -> null
        }

        if (uri != null) {
            // The suffix check is case-sensitive: "a.png" opens the image pager, while "a.PNG"
            // takes the URL branch.
            if (uri.endsWith(".png")
                || uri.endsWith(".jpg")
                || uri.endsWith(".jpeg")
            ) {
                ImagePagerActivity.startActivity(
                    context, arrayListOf(uri), 0
                )
            } else
                try {
                    // A path such as /activity/x gets ?accessToken=…&isApp=1 added, and its
                    // /activity prefix turns sharing on.
                    val finalUri = Uri.parse(uri)
                        .buildUpon()
                        .appendQueryParameter("accessToken", AppHolder.token)
                        .appendQueryParameter("isApp", "1")
                        .build()

                    val shareEnable = if (finalUri.path?.startsWith("/activity") == true) {
                        true
                    } else {
                        false
                    }
                    // The cyqc branch uses the original uri, so the added query parameters are not
                    // passed on.
                    if (finalUri.scheme == "cyqc") {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                    } else {
                        context.startActivity(
                            Intent(
                                context,
                                BannerDetailActivity::class.java
                            ).putExtra(
                                "key_uri", finalUri
                            ).putExtra(
                                "key_share_enable", shareEnable
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Parse or launch failures, such as no activity handling the intent, are only
                    // printed, and the click does nothing.
                    e.printStackTrace()
                }
        }
    }

    private fun routeHomeIcon(url: String) {
        // An empty URL is ignored. Other cyqc links open as they are, and all remaining links open
        // in BannerDetailActivity with sharing off.
        if (url.isEmpty()) return
        try {
            val uri = Uri.parse(url)
            if (uri.scheme == "cyqc") {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } else {
                val finalUri = uri.buildUpon()
                    .appendQueryParameter("accessToken", AppHolder.token)
                    .appendQueryParameter("isApp", "1")
                    .build()
                context.startActivity(
                    Intent(context, BannerDetailActivity::class.java)
                        .putExtra("key_uri", finalUri)
                        .putExtra(
                            "key_share_enable", false
                        )
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
