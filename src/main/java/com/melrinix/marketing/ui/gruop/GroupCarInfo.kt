/*
 * Turns a GroupBuyingCarDetail into display-ready data. parse copies the status, dealer and
 * earnest fields and gets a companion from GroupBuyingDateHelper. It also fills two lists of
 * label/value rows. configList holds car attributes, and each row is added only when its source
 * value is present. groupList holds group-buy rows whose set and labels depend on isAuthType.
 */
package com.melrinix.marketing.ui.gruop

import com.blankj.utilcode.util.SpanUtils
import com.melrinix.marketing.ui.source.adapter.CarConfigInfo
import com.melrinix.marketing.ui.source.model.CarMedia
import com.melrinix.marketing.ui.source.model.CarShop
import com.melrinix.marketing.ui.source.model.CarTitle
import com.melrinix.marketing.utils.PriceFormat
import com.mx.base.ext.color

class GroupCarInfo() {
    var title: CarTitle? = null
    var shop: CarShop? = null
    var media: CarMedia? = null
    /**
     * Both lists start empty and are filled only by parse, which only appends. Row order therefore
     * follows the order of the add calls.
     */
    var configList: MutableList<CarConfigInfo> = mutableListOf()
    var groupList: MutableList<CarConfigInfo> = mutableListOf()
    var authStatus: String = ""
    var authResult: String = ""
    var userId: String = ""
    var isJoin = false//是否参与该团购项目
    var companion: GroupBuyingCompanion? = null
    var earnestPrice: String? = null

    fun parse(car: GroupBuyingCarDetail, isAuthType: Boolean) {
        companion = GroupBuyingDateHelper.getCompanionForDetail(car)
        authStatus = car.data_status
        authResult = car.data_failed_reason
        userId = car.data_dealer_id
        // The flag is true only for the exact string "1". Any other value, such as "0" or "",
        // gives false.
        isJoin = car.data_is_sign_up == "1"
        earnestPrice = car.data_earnest

        // The row is added when either colour is non-empty. For example, exterior "白" with an
        // empty interior produces "白/".
        if ((car.data_external_color + car.data_interior_color).isNotEmpty()) {
            configList.add(CarConfigInfo("颜色", (car.data_external_color + "/" + car.data_interior_color)))
        }

        if ((car.data_source_region).isNotEmpty()) {
            configList.add(CarConfigInfo("规格", (car.data_source_region)))
        }

        // Nullable fields are skipped when null. This one uses isNotBlank, so a whitespace-only
        // value is skipped too. For example, "30" becomes "30天".
        car.data_car_validity?.let {
            if (it.isNotBlank()) {
                configList.add(CarConfigInfo("车源有效期", (it + "天")))
            }
        }

        car.data_sales_status?.let {
            if (it.isNotEmpty()) {
                configList.add(CarConfigInfo("车辆状态", (it)))
            }
        }

        car.data_car_location?.let {
            if (it.isNotEmpty()) {
                configList.add(CarConfigInfo("车辆所在地", (it)))
            }
        }

        car.data_sales_city?.let {
            if (it.isNotEmpty()) {
                configList.add(CarConfigInfo("销售区域", (it)))
            }
        }

        if ((car.data_formalities_comment).isNotEmpty()) {
            configList.add(CarConfigInfo("手续", (car.data_formalities_comment)))
        }

        car.data_emission_standard?.let {
            if (it.isNotEmpty()) {
                configList.add(CarConfigInfo("排放标准", (it)))
            }
        }

        if ((car.data_model_param_item).isNotEmpty()) {
            configList.add(CarConfigInfo("配置信息", (car.data_model_param_item)))
        }

        car.data_buyer_pay_earnest?.let {
            if (it.isNotEmpty()) {
                // The raw value goes through PriceFormat.formatYuan2w, and then the 万元 unit is
                // appended.
                configList.add(CarConfigInfo("发车首付款", (PriceFormat.formatYuan2w(it) + "万元")))
            }
        }

        car.data_frz_formalities_price_rate?.let {
            if (it.isNotEmpty()) {
                // The value is shown as a percentage, so "5" becomes "5%".
                configList.add(CarConfigInfo("手续押金", (it + "%")))
            }
        }

        car.data_comment?.let {
            if (it.isNotEmpty()) {
                // The remark is stored as a styled span with an orange foreground colour rather
                // than as plain text.
                configList.add(
                    CarConfigInfo(
                        "备注",
                        SpanUtils().append(car.data_comment ?: "")
                            .setForegroundColor(color("#FF9D0A"))
                            .create()
                    )
                )
            }
        }

        // When isAuthType is true, the rows are start time, end time, stock and hide-price.
        // Otherwise only stock and remark are added, with shorter labels.
        if (isAuthType) {
            if ((car.data_start_time).isNotEmpty()) {
                groupList.add(CarConfigInfo("开始时间", (car.data_start_time)))
            }
            if ((car.data_end_time).isNotEmpty()) {
                groupList.add(CarConfigInfo("结束时间", (car.data_end_time)))
            }

            if ((car.data_car_amount).isNotEmpty()) {
                groupList.add(CarConfigInfo("库存数量", (car.data_car_amount)))
            }

            val isHide = car.data_is_price_hide == "1"
            // This row is always added, even when the field is empty: "1" shows 是 and anything
            // else shows 否.
            groupList.add(CarConfigInfo("是否隐藏价格", (if (isHide) "是" else "否")))


            if ((car.data_remark).isNotEmpty()) {
                groupList.add(CarConfigInfo("备注信息", (car.data_remark)))
            }
        } else {

            if ((car.data_car_amount).isNotEmpty()) {
                groupList.add(CarConfigInfo("库存", (car.data_car_amount)))
            }

            if ((car.data_remark).isNotEmpty()) {
                groupList.add(CarConfigInfo("备注", (car.data_remark)))
            }
        }

    }
}
