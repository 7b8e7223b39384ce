package com.melrinix.marketing.model

/**
 * The flags and counts are strings, so compare them with "0" or "1". imSign is the only mutable
 * field and defaults to empty, yet it still counts in equality and copy.
 */
data class User(
    val data_user_id: String,//用户id
    val data_dealer_type: String?,//商家类型 0个人 1是机构
    val data_user_avatar: String,//用户头像
    val data_dealer_name: String,//商家名字
    val data_dealer_contact_name: String,//商家联系人名字
    val data_dealer_contact_phone: String,//商家联系人电话
    val data_dealer_status: String,//商家状态0待审核 1审核 2审核不通过
    val data_car_count: String,//商家车辆数(车源数)
    val data_personal_car_count: String,//自发布车辆数
    val data_car_collect_count: String,//车辆收藏数
    val data_follow_count: String,//我的关注数
    val data_nickname: String,//昵称
    val data_is_open_gs_jzb: String,//公司脚注保是否开启打开 0否 1是
    val data_is_open_gr_jzb: String,//个人脚注保是否开启打开 0否 1是
    val data_wx_openId: String?,//授权微信id
    val data_wx_nickName: String?,//授权微信昵称
    val data_is_exhibition_hall: String?,//是否关联展厅0否 1是
    val data_auth: String?,//商户是否认证 0否 1是
    val data_is_kol: String?,//是否是KOL 0否 1是
    val data_customer_service_phone: String,//客服电话
    val data_dounified_order_count : Int?,
    val data_is_self : Int?,
    var imSign: String = "" //IM登录需要
)
