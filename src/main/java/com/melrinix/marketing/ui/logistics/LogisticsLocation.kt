package com.melrinix.marketing.ui.logistics

import com.chad.library.adapter.base.entity.SectionEntity

/** An origin city of logistics; a header row carries only the first letter. */
data class LogisticsLocation(
    val data_origin: String = "",
    val data_first_letter: String = "",
    override val isHeader: Boolean = false
) : SectionEntity
