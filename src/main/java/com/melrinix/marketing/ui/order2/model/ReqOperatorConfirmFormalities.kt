package com.melrinix.marketing.ui.order2.model

/** The operator hands the paperwork over: photos of the transfer (comma separated) and a note. */
data class ReqOperatorConfirmFormalities(val outTradeNo: String, val formalitiesImageUrl: String, val formalitiesComment: String)
