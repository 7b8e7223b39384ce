/*
 * Builds the addresses of the web pages the app opens. Most join RetrofitConfig.baseUrl to a path
 * with no separator, so the base URL must end with a slash. Pages that need the signed-in user add
 * AppHolder.token as accessToken. The token is read on each call, so a URL reflects the token
 * current at that moment. Order ids, car ids, amounts and types are placed into the query string
 * exactly as the caller passes them. The functions keep no state and can be called in any order.
 */
package com.melrinix.marketing.net

import com.melrinix.marketing.app.AppHolder
import com.mx.base.app.RetrofitConfig

/**
 * H5界面链接地址
 */

/**
 * 汽车计算器
 * /share/carPriceCalculationTool?accessToken={token}
 */
fun getWebCalculateUtil(): String = "${RetrofitConfig.baseUrl}share/carPriceCalculationTool?accessToken=${AppHolder.token}"

/**
 * 最新资讯H5页面
 * /operation/newsDetail?accessToken={token}&id={id}&isApp=1
 */
fun getWebNewsDetail(id: String): String = "${RetrofitConfig.baseUrl}operation/newsDetail?accessToken=${AppHolder.token}&id=${id}&isApp=1"

/**
 * 订单合同
 * /h5/orderProtocal?accessToken={token}&outTradeNo={订单ID}
 */
fun getWebOrderContract(code: String): String {
    // code is the order's outTradeNo. The query has the same shape as getWebSoftwareContract, but
    // this one uses a different path.
    return "${RetrofitConfig.baseUrl}h5/orderProtocal?accessToken=${AppHolder.token}&outTradeNo=${code}"
}

/**
 * 创建订单合同
 * /h5/carProtocal?accessToken={token}&id={车辆id}&carAmount={购买数量}&price={价格}&securityPaymentPrice={保证金额}
 */
fun getWebCreateOrderContract(carId: String, num: String, price: String, security: String): String {
    // The arguments map as num to carAmount and security to securityPaymentPrice. Each is a String
    // already formatted by the caller, so a price passed as "12.50" appears in the URL unchanged.
    return "${RetrofitConfig.baseUrl}h5/carProtocal?accessToken=${AppHolder.token}&id=${carId}&carAmount=${num}&price=${price}&securityPaymentPrice=${security}"
}

/**
 * 软件服务协议(业务员)
 * /h5/protocal?accessToken={token}&outTradeNo={outTradeNo}
 */
fun getWebSoftwareContract(code: String): String {
    return "${RetrofitConfig.baseUrl}h5/protocal?accessToken=${AppHolder.token}&outTradeNo=${code}"
}

/**
 * /h5/protocal/withdraw
 */
fun getRechargeContract(): String {
    // There is no token, so every user gets the same address.
    return "${RetrofitConfig.baseUrl}h5/protocal/withdraw"
}

/**
 * 团购列表页
 * /h5/group/list?accessToken={token}&isApp=1
 */
fun getGroupSaleUrl(): String {
    return "${RetrofitConfig.baseUrl}h5/group/list?accessToken=${AppHolder.token}&isApp=1"
}

/**
 * 团购介绍页
 * /h5/group/info
 */
fun getWebSaleGroupInfo(): String {
    // This page also carries no token or isApp flag.
    return "${RetrofitConfig.baseUrl}h5/group/info"
}

/**
 * 下单购车协议(买方)
 * /h5/protocal/orderBuyer?accessToken={token}&id={车辆id}
 */
fun getOrderServiceAgreementBuyer(carId: String): String {
    return "${RetrofitConfig.baseUrl}h5/protocal/orderBuyer?accessToken=${AppHolder.token}&id=${carId}"
}

/**
 * 下单购车协议
 * /h5/protocal/orderProtocal?accessToken={token}&outTradeNo={订单ID}
 */
fun getOrderServiceAgreementSale(orderId: String): String {
    return "${RetrofitConfig.baseUrl}h5/protocal/orderProtocal?accessToken=${AppHolder.token}&outTradeNo=${orderId}"
}

/**
 * jzb 服务协议
 */
fun getJzbServiceAgreement(): String {
    return "${RetrofitConfig.baseUrl}h5/protocal/jzb"
}

/**
 * 监管协议
 */
fun getOrderDeliveryAgreement(): String {
    return "${RetrofitConfig.baseUrl}h5/protocal/sup"
}

/**
 * 关于平台
 */
fun getAboutPlatform(): String {
    return "${RetrofitConfig.baseUrl}h5/city/index"
}

/**
 * 增值服务协议
 */
fun getValueAddedServiceAgreement(orderId: String, type: String): String {
    // Here outTradeNo comes before accessToken, and type is sent as addedValueType.
    return "${RetrofitConfig.baseUrl}h5/protocal/addedValue?outTradeNo=${orderId}&accessToken=${AppHolder.token}&addedValueType=${type}"
}

/**
 * 平安支付协议
 */
fun getPinganPayAgreement(): String {
    // This is a fixed absolute address, not built on baseUrl, so it does not change with the
    // configured server.
    return "https://my.orangebank.com.cn/orgLogin/hd/act/jianzb/jzbxy.html"
}

/**
 * 平安用户服务协议
 */
fun getPinganUserServiceAgreement(): String {
    return "https://auth.orangebank.com.cn/#/m/cDealOne"
}

/**
 * 隐私协议
 */
fun getPrivateContract(): String {
    return "http://api.test.example/h5/protocal/register"
}
