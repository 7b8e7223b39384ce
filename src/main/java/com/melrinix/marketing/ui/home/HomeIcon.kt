package com.melrinix.marketing.ui.home

/** An icon of the home function grid, or one of its image buttons. */
data class HomeIcon(
    val data_name: String = "",
    val data_img_url: String = "",
    val data_jump_url: String = ""
)
