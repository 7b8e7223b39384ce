package com.melrinix.marketing.ui.banner

/** A home banner: its image and the page it opens. */
data class BannerBean(
    val data_image_url: String = "",
    val data_jump_url: String = ""
)
