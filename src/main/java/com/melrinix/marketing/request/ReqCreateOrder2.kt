package com.melrinix.marketing.request

/** The body of Api.createOrder2: a purchase order for a normal car (CreateOrder2Activity). */
class ReqCreateOrder2 {
    var carId: String? = null
    var pickLocationCityId: String? = null
    var orderPaymentMethod: String? = null
    var formalitiesComment: String? = null
    var frzFormalitiesPriceRate: String? = null
    var count: String? = null
    var orderRemark: String? = null
}
