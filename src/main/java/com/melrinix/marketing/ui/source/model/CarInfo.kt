/*
 * Holds the parts of a car detail screen and builds two lists of label/value rows from raw detail
 * data. parseConfig fills configList from a CarDetailShow, and parseCost fills costInfo from a
 * CostInfo. Both methods only append, so each should run once per CarInfo or its rows repeat. The
 * other fields are not touched by this class's methods.
 */
package com.melrinix.marketing.ui.source.model

import com.blankj.utilcode.util.SpanUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.source.adapter.CarConfigInfo
import com.melrinix.marketing.utils.PriceFormat
import com.mx.base.ext.color

class CarInfo {
    var media: CarMedia? = null
    var shop: CarShop? = null
    var configList = mutableListOf<CarConfigInfo>()
    var compare: CarCompare? = null
    var title: CarTitle? = null
    var bottom: CarBottom? = null
    var costInfo = mutableListOf<CarConfigInfo>()//费用信息

    /**
     * The order of the checks fixes the row order, and a row is added only when its source text is
     * non-empty, so an empty field leaves no row. Most checks test length, so a value made only of
     * spaces still produces a row; only the validity field is tested with isNullOrBlank.
     */
    fun parseConfig(car: CarDetailShow) {
        val size = car.data_external_color.length
        // Either color alone is enough, which leaves one side of the slash empty: external "A"
        // with an empty interior gives "A/".
        if (size > 0 || car.data_interior_color.length > 0) {
            configList.add(CarConfigInfo("颜色", "${car.data_external_color}/${car.data_interior_color}"))
        }
        if (car.data_source_region.length > 0) {
            configList.add(CarConfigInfo("规格", car.data_source_region))
        }
        if (!car.data_car_validity.isNullOrBlank()) {
            configList.add(CarConfigInfo("车源有效期", "${car.data_car_validity}天"))
        }
        if (car.data_sales_status.length > 0) {
            configList.add(CarConfigInfo("车辆状态", car.data_sales_status))
        }
        if (car.data_car_location.length > 0) {
            configList.add(CarConfigInfo("车辆所在地", car.data_car_location))
        }
        if (car.data_sales_city.length > 0) {
            configList.add(CarConfigInfo("销售区域", car.data_sales_city))
        }
        if (car.data_formalities_comment.length > 0) {
            configList.add(CarConfigInfo("手续", car.data_formalities_comment))
        }
        if (car.data_emission_standard.length > 0) {
            configList.add(CarConfigInfo("排放标准", car.data_emission_standard))
        }
        if (car.data_model_param_item.length > 0) {
            configList.add(CarConfigInfo("配置信息", car.data_model_param_item))
        }
        if (car.data_buyer_pay_earnest.length > 0) {
            configList.add(CarConfigInfo("发车首付款", "${PriceFormat.formatYuan2w(car.data_buyer_pay_earnest)}万元"))
        }
        if (car.data_frz_formalities_price_rate.length > 0) {
            configList.add(CarConfigInfo("手续押金", "${car.data_frz_formalities_price_rate}%"))
        }
        // Either part alone adds the row. Each setForegroundColor styles the segment appended just
        // before it, so the remark takes the dark text color and the comment takes the highlight
        // color, while the space between them stays default.
        if (car.data_remark.length > 0 || car.data_comment.length > 0) {
            val remark = SpanUtils().append(car.data_remark).setForegroundColor(
                color(R.color.black_33)
            ).append(" ").append(car.data_comment).setForegroundColor(color("#FF9D0A")).create()
            configList.add(CarConfigInfo("备注", remark))
        }
    }

    /**
     * Unlike parseConfig, this always adds all eight rows in this order, even when the values are
     * empty. A null cost becomes an empty string, so its row shows only the unit suffix.
     */
    fun parseCost(cost: CostInfo) {
        costInfo.addAll(
            listOf(
                CarConfigInfo("展厅名称", cost.data_exhibition_hall_name),
                CarConfigInfo(
                    "展厅成本",
                    SpanUtils().append(cost.data_exhibition_hall_cost ?: "").append(" 元/天")
                        .setForegroundColor(color("#F62727")).create()
                ),
                CarConfigInfo("仓库名称", cost.data_warehouse_name),
                CarConfigInfo(
                    "仓库成本",
                    SpanUtils().append(cost.data_warehouse_cost ?: "").append(" 元/天")
                        .setForegroundColor(color("#F62727")).create()
                ),
                CarConfigInfo(
                    "金融成本",
                    SpanUtils().append(cost.data_financial_cost ?: "").append(" 元/天")
                        .setForegroundColor(color("#F62727")).create()
                ),
                CarConfigInfo("金融起始日期", cost.data_financial_start_time),
                CarConfigInfo("金融终止日期", cost.data_financial_end_time),
                CarConfigInfo(
                    "手续费",
                    SpanUtils().append(cost.data_service_fee ?: "").append(" 元")
                        .setForegroundColor(color("#F62727")).create()
                ),
            )
        )
    }
}
