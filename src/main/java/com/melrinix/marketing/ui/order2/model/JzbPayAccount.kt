package com.melrinix.marketing.ui.order2.model

/** One of the caller's JZB (escrow) accounts that an earnest can be paid from. */
data class JzbPayAccount(
    val data_jzb_account_id: String = "",
    val data_account_name: String = "",
    val data_bank_name: String = "",
    val data_balance: String = "",
    val data_account_type: String = "",
    val data_is_old: String = ""
)
