package com.melrinix.marketing.ui.account.adapter

/** A sub-account of the dealer. */
data class ChildAccount(
    val data_name: String = "",
    val data_mobile: String = ""
)
