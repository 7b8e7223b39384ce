/*
 * Holds one order's fields as a flat, immutable value with no logic or validation of its own.
 * Because every field is a constructor property, the data class derives equals, hashCode,
 * toString, copy and the componentN functions from all of them, in declaration order. Codes such
 * as the user role and order status are numeric strings, so any check against them compares text
 * ("3", not 3).
 */
package com.melrinix.marketing.ui.order2.adapter

/**
 * Only data_vin_number, data_estimated_time_of_arrival, data_business_license_url and
 * data_is_price_hide are nullable. The rest are non-null with no defaults, so every construction
 * must supply all of them. Amounts are strings too: data_price "1510850" sits beside a separate
 * data_price_postfix of "万元", so the unit comes from that field and not from the number. Several
 * flags treat an empty string as absent; for example, a non-empty data_is_comments marks the order
 * as already reviewed.
 */
data class OrderBean2(
    val data_out_trade_no: String,                   // 订单编号
    val data_view_user_type: String,                 //: "3", 订单用户角色 1 买家 2货运 3销售
    val data_trade_order_status: String,             //: "2", 实际订单状态 1买家已付定金 2货运已揽件 3货运接受取货单 4货运取货单已支付 5货运已送达 6销售车辆价格已维护 7销售接受交易单 8销售交易单已支付 9已匹配到车辆 10已生成订单
    val data_title: String,                          //: "比亚迪-驱逐舰 05  2018款 560公里 900PRO 豪华版 点对点", 标题
    val data_brand_name: String,                     //: "比亚迪", 品牌
    val data_buy_contact_phone: String,              //: "",  买家联系电话
    val data_cover_image_url: String,                // 图片地址
    val data_customer_service_phone: String,         //: "", 客服联系电话
    val data_external_color: String,                 //: "彩",  外部颜色
    val data_interior_color: String,                 //: "黑内", 内部颜色
    val data_model_name: String,                     //: "驱逐舰 05", 车型名称
    val data_operator_contact_phone: String,         // 招商联系电话
    val data_price: String,                          //: "1510850", 价格
    val data_price_postfix: String,                  //: "万元", 价格单位 万元
    val data_price_prefix: String,                   //: "车价", 价格文字
    val data_sales_contact_phone: String,            //: "", 销售联系电话
    val data_series_name: String,                    //: "驱逐舰 05 2018款", 车系名称
    val data_source_region: String,                  //: "广东省 深圳市", 来源区域
    val data_sales_contract_image_url: String,       //: "", 销售合同图片
    val data_car_invoice_image_url: String,          //: "", 车发票
    val data_formalities_express_company: String,    //: "", 公路运单快递公司
    val data_formalities_express_no: String,         //: "", 公路运单快递单号
    val data_vin_number: String?,                    //: "", VIN码
    val data_earnest: String,                        //: "", 定金
    val data_order_payment_method: String,           //: "款到发货",  下单-->付款方式
    val data_pay_receipt_url: String,                //: "" 汇款电子回执照片
    val data_buyer_pay_earnest: String,              //: "", 买家支付定金金额
    val data_logistics_fees: String,                 //: "", 物流费用-运费成本
    val data_unfrozen_balance_price: String,         //: "", 解冻物流费用
    val data_unfrozen_price: String,                 //: ""，  解冻车价
    val data_estimated_time_of_arrival: String?,     //: "" 预计到达时间
    val data_is_update: String,                      //: "0", 1 交易单还没有提交  2 不在交易单流程
    val data_is_comments: String,                    //: "", 如果不为空，显示已经评价
    val data_is_show_reward: String,                 //: "", 如果数据不为空，显示订单奖励
    val data_is_show_added_value: String,            //: "", 1 该条订单可以显示增值不赔订单
    val data_car_type: String,                       //: "", 经济型/商务型/豪华型/特殊车辆
    val data_car_amount: String,                     //: "", 车型含税价
    val data_business_license_url: String?,          //: "" 营业执照图片
    val data_is_price_hide: String?                  //: "" 是否产品接入车行汇隐私车价  0 显示 1 隐私
)
