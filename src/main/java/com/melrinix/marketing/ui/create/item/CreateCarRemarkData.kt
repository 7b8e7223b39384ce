package com.melrinix.marketing.ui.create.item

/** The remark text and the picked remark tags. */
data class CreateCarRemarkData(val remark: String = "", val tags: List<String> = emptyList())
