package com.melrinix.marketing.ui.account

/** A sub-account to create (data_id null) with its two permission flags ("1" granted). */
data class ReqAccount(
    val data_id: String?,
    val data_name: String,
    val data_mobile: String,
    val data_title: String,
    val data_remark: String?,
    val data_auth1: String,
    val data_auth2: String
)
