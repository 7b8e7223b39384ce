package com.melrinix.marketing.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView

/**
 * Shows a car price as prefix + price + postfix (for example "指导价" "32.5" "万"), the price in
 * bigSp and the words around it in smallSp.
 */
fun TextView.showCarPrice(price: String?, prefix: String?, postfix: String?, bigSp: Int = 16, smallSp: Int = 12) {
    val text = SpannableStringBuilder()
    fun add(part: String?, sp: Int) {
        if (part.isNullOrEmpty()) return
        val start = text.length
        text.append(part)
        text.setSpan(AbsoluteSizeSpan(sp, true), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    add(prefix, smallSp)
    add(price, bigSp)
    add(postfix, smallSp)
    this.text = text
}
