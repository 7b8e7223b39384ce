package com.melrinix.marketing.ui.jzb

/** Step one of opening a JZB account ("GS" company, "GR" personal: no company fields). */
data class ReqJzbRegister(
    val data_account_type: String,
    val data_company_name: String,
    val data_credit_code: String,
    val data_name: String,
    val data_id_no: String,
    val data_phone: String
)

/** Step two: the card of the new account and the code sent to the phone of step one. */
data class ReqJzbBindCard(
    val data_account_type: String,
    val data_bank_name: String,
    val data_card_no: String,
    val data_phone: String,
    val data_code: String
)
