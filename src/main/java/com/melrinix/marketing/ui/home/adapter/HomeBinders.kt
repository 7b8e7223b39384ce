/*
 * Binders for the home list rows, each inflating its layout and filling it in convert. Banner and
 * news rows open backend pages through openWebPage, which passes the URL as a Uri under "key_uri"
 * to BannerDetailActivity. News rows build that URL from their id with getWebNewsDetail. Rows with
 * several images clear and rebuild their image children on every bind, because view holders are
 * reused.
 */
package com.melrinix.marketing.ui.home.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.net.getWebNewsDetail
import com.melrinix.marketing.ui.banner.BannerDetailActivity
import com.melrinix.marketing.ui.home.ArticleActivity

/** Opens a page of the backend in BannerDetailActivity. */
fun openWebPage(context: Context, url: String) {
    // An empty jump URL does nothing, so tapping a banner without a link opens no page.
    if (url.isEmpty()) return
    context.startActivity(Intent(context, BannerDetailActivity::class.java).putExtra("key_uri", Uri.parse(url)))
}

class HomeBannerViewBinder : QuickItemBinder<HomeBanner>() {
    override fun getLayoutId(): Int = R.layout.item_home_banner

    override fun convert(holder: BaseViewHolder, data: HomeBanner) {
        val layout = holder.getView<LinearLayout>(R.id.layout_banner)
        // Without clearing first, a reused holder would keep the previous row's banners and add
        // these after them.
        layout.removeAllViews()
        data.list.forEach { banner ->
            layout.addView(ImageView(context).apply {
                // A width of 0 with weight 1 splits the row evenly, for example two banners take
                // half each.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(banner.data_image_url).placeholder(R.drawable.img_placeholder_small).into(this)
                setOnClickListener { openWebPage(context, banner.data_jump_url) }
            })
        }
    }
}

class HomeMarqueeViewBinder : QuickItemBinder<HomeMarquee>() {
    override fun getLayoutId(): Int = R.layout.item_home_marquee

    override fun convert(holder: BaseViewHolder, data: HomeMarquee) {
        holder.getView<TextView>(R.id.tv_marquee).apply {
            // All messages become one line with four spaces between them. A marquee-ellipsized
            // TextView scrolls only while it is selected or focused, which is why isSelected is
            // set.
            text = data.data_rolling_content.joinToString("    ")
            isSelected = true
        }
    }
}

class HotBrandViewBinder : QuickItemBinder<HotBrands>() {
    override fun getLayoutId(): Int = R.layout.item_hot_brands

    override fun convert(holder: BaseViewHolder, data: HotBrands) {
        holder.getView<RecyclerView>(R.id.recyclerView).apply {
            // A new manager and adapter are set on every bind, so the nested list shows only this
            // row's brands.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = BrandHotItemAdapter().also { it.setList(data.list) }
        }
    }
}

class HomeSourceTitleViewBinder : QuickItemBinder<HomeSourceTitle>() {
    override fun getLayoutId(): Int = R.layout.item_home_source_title

    override fun convert(holder: BaseViewHolder, data: HomeSourceTitle) {}
}

/** The news title; its "more" opens the promotions list. */
class HomeNewsTitleViewBinder : QuickItemBinder<HomeNewsTitle>() {
    init {
        // Registering tv_more routes its taps to onChildClick; other taps on this row do nothing.
        addChildClickViewIds(R.id.tv_more)
    }

    override fun getLayoutId(): Int = R.layout.item_home_news_title

    override fun convert(holder: BaseViewHolder, data: HomeNewsTitle) {}

    override fun onChildClick(holder: BaseViewHolder, view: android.view.View, data: HomeNewsTitle, position: Int) {
        context.startActivity(Intent(context, ArticleActivity::class.java))
    }
}

class HomeSpaceFooterViewBinder : QuickItemBinder<HomeSpaceFooter>() {
    override fun getLayoutId(): Int = R.layout.item_home_footer

    override fun convert(holder: BaseViewHolder, data: HomeSpaceFooter) {}
}

class NewsSingleImgViewBinder : QuickItemBinder<HomeNewsSingleImg>() {
    override fun getLayoutId(): Int = R.layout.item_news_single_img

    override fun convert(holder: BaseViewHolder, data: HomeNewsSingleImg) {
        holder.setText(R.id.tv_title, data.title)
        // The time and the view count share one text view, with two spaces between them.
        holder.setText(R.id.tv_time, "${data.time}  ${data.lookCount}")
        Glide.with(context).load(data.coverUrl).placeholder(R.drawable.img_placeholder_small)
            .into(holder.getView<ImageView>(R.id.iv_cover))
    }

    override fun onClick(holder: BaseViewHolder, view: android.view.View, data: HomeNewsSingleImg, position: Int) {
        openWebPage(context, getWebNewsDetail(data.id))
    }
}

class NewsMultiImgViewBinder : QuickItemBinder<HomeNewsMultiImg>() {
    override fun getLayoutId(): Int = R.layout.item_news_multi_img

    override fun convert(holder: BaseViewHolder, data: HomeNewsMultiImg) {
        holder.setText(R.id.tv_title, data.title)
        holder.setText(R.id.tv_time, data.time)
        val images = holder.getView<LinearLayout>(R.id.layout_images)
        images.removeAllViews()
        // Each URL gets an equal share of the row's width. Unlike banners, no scale type is set
        // here.
        data.imageUrls.forEach { url ->
            images.addView(ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                Glide.with(context).load(url).placeholder(R.drawable.img_placeholder_small).into(this)
            })
        }
    }

    override fun onClick(holder: BaseViewHolder, view: android.view.View, data: HomeNewsMultiImg, position: Int) {
        openWebPage(context, getWebNewsDetail(data.id))
    }
}
