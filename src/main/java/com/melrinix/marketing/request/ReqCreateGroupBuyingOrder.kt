package com.melrinix.marketing.request

/** Body of groupOrder/doUnifiedGroupOrder: the buyer's choices for a signed-up group order. */
class ReqCreateGroupBuyingOrder {
    var outTradeNo: String? = null
    var pickLocationCityId: String? = null
    var orderPaymentMethod: String? = null
    var formalitiesComment: String? = null
    var frzFormalitiesPriceRate: String? = null
    var count: String? = null
    var orderRemark: String? = null
}
