/*
 * Defines the status strings the client compares against order status values from the server. They
 * cover group-buying sign-up, cancellation, deposit and balance payment, car import and export,
 * paperwork, deposit refund, send-back, unfreezing and receipt. Every value equals its constant's
 * name except the two GROUP_BUYING ones, and matching is by exact, case-sensitive string.
 */
package com.melrinix.marketing.ui.order2

/** 商家确认受签 */
const val GROUP_BUYING_ENDING = "WAIT_BUYER_CONFIRM_SIGN_UP"

/** 等待商家登记（商品等级、成本价、期望售价) */
const val GROUP_BUYING_STARTING = "SIGN_UP"

/** 营销经理不通过 */
const val CANCEL = "CANCEL"

/** 客户取消 */
const val CLOSED = "CLOSED"

/**
 * Unlike its neighbours, this constant has no doc comment; it is kept exactly as named.
 */
const val DOUNIFIED = "DOUNIFIED"

/** 已完成 */
const val SUCCESS = "SUCCESS"

/** 等待支付定金 */
const val WAIT_PAY_EARNEST = "WAIT_PAY_EARNEST"

/** 等待客户上传发车单 */
const val WAIT_BUYER_IMPORT_CAR = "WAIT_BUYER_IMPORT_CAR"

/** 等待导入托运 */
const val WAIT_OPERATOR_IMPORT_CAR = "WAIT_OPERATOR_IMPORT_CAR"

/** 等待运营专员确认手续 */
const val WAIT_OPERATOR_CONFIRM_FORMALITIES = "WAIT_OPERATOR_CONFIRM_FORMALITIES"

/** 等待销售支付供应商费用 */
const val WAIT_SALES_PAY_SUP_FEE = "WAIT_SALES_PAY_SUP_FEE"

/** 等待销售上传手续快递单 */
const val WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS = "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS"

/** 等待客户确认手续 */
const val WAIT_BUYER_CONFIRM_FORMALITIES = "WAIT_BUYER_CONFIRM_FORMALITIES"

/** 出口 */
const val WAIT_SALES_EXPORT_CAR = "WAIT_SALES_EXPORT_CAR"

/** 等待客户交尾款 */
const val WAIT_PAY_BALANCE = "WAIT_PAY_BALANCE"

/**
 * This is the operator-side counterpart of WAIT_SALES_EXPORT_CAR and has no doc comment of its
 * own.
 */
const val WAIT_OPERATOR_EXPORT_CAR = "WAIT_OPERATOR_EXPORT_CAR"

/** 等待定金退款授权 */
const val WAIT_FINANCE_AUTH_REFUND_EARNEST = "WAIT_FINANCE_AUTH_REFUND_EARNEST"

/** 等待客户上传收款凭证 */
const val WAIT_BUYER_ASK_REFUND_EARNEST = "WAIT_BUYER_ASK_REFUND_EARNEST"

/** 等待销售确认追车 */
const val WAIT_SALES_CONFIRM_IMPORT_BACK_CAR = "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR"

/** 等待运营专员确认追车到位 */
const val WAIT_OPERATOR_CONFIRM_SEND_BACK = "WAIT_OPERATOR_CONFIRM_SEND_BACK"

/** 等待销售发送返厂物流 */
const val WAIT_SALES_ASK_SEND_BACK = "WAIT_SALES_ASK_SEND_BACK"

/** 等待销售解除冻结 */
const val WAIT_SALES_ASK_UNFROZEN = "WAIT_SALES_ASK_UNFROZEN"

/** 解除冻结已退尾款 */
const val WAIT_SALES_ASK_UNFROZEN_BALANCE = "WAIT_SALES_ASK_UNFROZEN_BALANCE"

/** 等待客户签收并填写产品信息 */
const val WAITING_RECEIPT = "WAITING_RECEIPT"
