/*
 * Holds the home screen's data as one immutable value: a notice count, lists of articles, banners,
 * brands and icons, three optional buttons and two string flags.
 */
package com.melrinix.marketing.ui.home

import com.melrinix.marketing.model.Brand
import com.melrinix.marketing.ui.banner.BannerBean
import com.melrinix.marketing.ui.home.adapter.ArticleBean

data class HomeBean(
    val data_notice_count: Int,
    val data_article_list: List<ArticleBean>,
    val data_banner_list: List<BannerBean>,
    val data_brand_list: List<Brand>,
    val data_icon_list: List<HomeIcon>,
    val data_live_button: HomeIcon?,
    val data_preferred_button: HomeIcon?,
    val data_selfSupport_button: HomeIcon?,
    val data_is_old_exist_jzb:String,
    val data_is_jzb_mobile:String
)
