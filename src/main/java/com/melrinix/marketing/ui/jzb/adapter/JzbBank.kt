package com.melrinix.marketing.ui.jzb.adapter

/** A bank a JZB account's card can be of. */
data class JzbBank(val data_name: String = "")
