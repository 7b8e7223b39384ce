package com.melrinix.marketing.ui.home.adapter

import com.melrinix.marketing.ui.home.HomeIcon

/**
 *  class : HomeFunc
 */
class HomeFunc (
    val dataIconList: List<HomeIcon>,
    val dataLiveButton: HomeIcon?,
    val data_preferred_button: HomeIcon?,
    val data_selfSupport_button: HomeIcon?
)
