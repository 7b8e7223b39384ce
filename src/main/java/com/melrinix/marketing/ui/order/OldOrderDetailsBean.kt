/*
 * Holds the details of a single order as one immutable record: sales and buyer contacts, vehicle
 * attributes, prices, status, timestamps and the URLs of images and videos. It only stores values
 * and does no parsing or validation of them.
 */
package com.melrinix.marketing.ui.order

/**
 * Every property is non-null and has no default, so each of the 62 values must be supplied when an
 * instance is built. Amounts, times and yes/no flags are all kept as String, so callers must
 * convert them before any arithmetic or ordering; compared as strings, "100" sorts before "99".
 * Being a data class, copy() can change a single field, and equals compares every field, including
 * both image lists.
 */
data class OldOrderDetailsBean(
    val data_sales_contact_name: String,//销售联系人
    val data_invoice_status: String,//发票状态
    val data_car_source_id: String,//车源编号
    val data_series_name: String,//车系名称
    val data_buy_contact_name: String,//购买人姓名
    val data_remark: String,//客户备注
    val data_car_type: String,//车类型
    val data_sales_price: String,//销售价格
    val data_order_type: String,//订单类型
    val data_dealer_id: String,//经销商唯一标识
    val data_created_time: String,//订单创建时间
    val data_model_param_item: String,
    val data_is_show_invoice: String,//是否显示发票信息
    val data_price: String,//订单总金额
    val data_emission_standard: String,//排放标准
    val data_is_special_car: String,//是否用于特殊工况
    val data_car_type_comment: String,
    val data_no_sales_province: String,//禁销省
    val data_trade_order_status_cn: String,
    val data_is_hot_car: String,//是否热销车
    val data_buy_contact_phone: String,//购买人手机
    val data_receipt_type: String,
    val data_comment: String,
    val data_buy_dealer_name: String,
    val data_earnest: String,//订单保证金
    val data_creator_id: String,
    val data_pay_receipt_url: String,
    val data_is_refitted_vehicle: String,//是否改装车
    val data_updated_time: String,//订单更新时间
    val data_source_region: String,//车辆来源
    val data_erp_user_id: String,
    val data_sales_dealer_name: String,
    val data_car_amount: String,//车辆总价
    val data_brand_name: String,//品牌名称
    val data_production_date: String,
    val data_payment_time: String,//付款时间
    val data_date_in_production: String,
    val data_external_color: String,//外观颜色
    val data_contact_phone: String,
    val data_id: String,//订单号
    val data_model_name: String,//车型名称
    val data_province: String,//车源地区
    val data_formalities_comment: String,
    val data_trade_order_status: String,//订单状态
    val data_contact_name: String,
    val data_vin_number: String,//车架号
    val data_inventory_price: String,
    val data_interior_color: String,//内饰颜色
    val data_is_public_environmental: String,
    val data_image_url: String,
    val data_trade_no: String,
    val data_quotation_model_id: String,
    val data_sales_status: String,//销售状态
    val data_out_trade_no: String,//订单号
    val data_payment_amount: String,//付款金额
    val data_sales_contact_phone: String,//联系人手机
    val data_special_car_type: String,//特殊工况类型
    val data_platform: String,//平台
    val data_dealer_contact_id: String,
    val data_video_url: String,
    val data_pay_receipt_image_list: List<String>,//凭证图片
    val data_image_list: List<String>,
)
