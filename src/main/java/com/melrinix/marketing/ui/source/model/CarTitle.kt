package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetail

/** The head of a car page: price with its prefix and suffix, guide price and the car's name. */
class CarTitle(
    val price: String?,
    val prefix: String?,
    val suffix: String?,
    val guidePrice: CharSequence?,
    val name: CharSequence
) {
    companion object {
        fun parseCarTitle(car: GroupBuyingCarDetail): CarTitle = CarTitle(
            car.data_price,
            car.data_price_prefix,
            car.data_price_postfix,
            car.data_guide_price?.takeIf { it.isNotEmpty() }?.let { "指导价：$it" },
            "${car.data_brand_name} ${car.data_series_name} ${car.data_model_name}"
        )
    }
}
