package com.melrinix.marketing.ui.home

import com.melrinix.marketing.model.SimpleCar

/** The body of Api.getHomeSource: the cars shown on the home page. */
data class HomeSource(val data_list: List<SimpleCar> = emptyList())
