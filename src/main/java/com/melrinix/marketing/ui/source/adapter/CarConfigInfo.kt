package com.melrinix.marketing.ui.source.adapter

/** One label/value row of a car's configuration; the value may carry spans. */
data class CarConfigInfo(val title: String, val value: CharSequence?)
