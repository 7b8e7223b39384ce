package com.melrinix.marketing.ui.home.adapter

import com.melrinix.marketing.model.Brand
import com.melrinix.marketing.ui.banner.BannerBean

/** The rows of the home list that MainViewModel builds; each has its binder in HomeBinders.kt. */
class HomeBanner(val list: List<BannerBean>)

data class HomeMarquee(val data_rolling_content: List<String> = emptyList())

class HotBrands(val list: List<Brand>)

class HomeSourceTitle

class HomeNewsTitle

class HomeSpaceFooter

class HomeNewsSingleImg(
    val id: String,
    val title: String,
    val time: String,
    val newsType: String,
    val lookCount: String,
    val coverUrl: String,
    val shareImgUrl: String
)

/** A news row with several images. */
class HomeNewsMultiImg(val id: String, val title: String, val time: String, val imageUrls: List<String>)

data class ArticleBean(
    val data_id: String = "",
    val data_title: String = "",
    val data_created_time: String = "",
    val data_article_type: String = "",
    val data_view_count_description: String = "",
    val data_cover_image_url: String = "",
    val data_share_image_url: String = ""
)
