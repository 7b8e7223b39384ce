/*
 * Stand-in for the maker's payment library (com.mxit.mxpay): the channel of a payment.
 */
package com.mxit.mxpay

enum class PayType { WEIXIN, ALIPAY }
