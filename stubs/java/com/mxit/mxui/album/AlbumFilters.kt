/*
 * Stand-in for the maker's UI library (com.mxit.mxui.album): the filters its screens hand to the
 * image picker.
 */
package com.mxit.mxui.album

import com.yanzhenjie.album.Filter

/** Leaves out empty files and files over 10 MB. */
fun buildSizeFilter(): Filter<Long> = object : Filter<Long> {
    override fun filter(attributes: Long): Boolean = attributes <= 0 || attributes > 10L * 1024 * 1024
}

/** Leaves out GIFs. */
fun buildGifFilter(): Filter<String> = object : Filter<String> {
    override fun filter(attributes: String): Boolean = attributes.contains("gif", true)
}
