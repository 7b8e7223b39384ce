/*
 * Flattens dealer details from either a CarDetailShow or a GroupBuyingCarDetail into one CarShop
 * value, so the shop header can be filled from both sources through the same shape. The two
 * factories map the same fields in the same order and differ only in the last argument.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetail

data class CarShop(
    val cover: String,
    val name: String,
    val level: String,
    val evaluation: String,
    val sell: String,
    val id: String,
    val vip: String?,
    val exhibition: String?,
    val camera: String?
) {
    companion object {
        fun parseCarShop(car: CarDetailShow): CarShop {
            // The sales figure becomes a labelled string, or stays empty when the deal amount is
            // empty, so the view gets no bare label with nothing after it.
            return CarShop(
                car.data_dealer_cover_image_url,
                car.data_dealer_name,
                car.data_shop_type,
                car.data_high_percent,
                if (car.data_dealer_deal_amount.isEmpty())
                    "" else "成交量:${car.data_dealer_deal_amount}",
                car.data_dealer_id,
                car.data_auth,
                car.data_is_exhibition_hall,
                car.data_is_camera
            )
        }

        fun parseCarShop(car: GroupBuyingCarDetail): CarShop {
            return CarShop(
                car.data_dealer_cover_image_url,
                car.data_dealer_name,
                car.data_shop_type,
                car.data_high_percent,
                if (car.data_dealer_deal_amount.isEmpty())
                    "" else "成交量:${car.data_dealer_deal_amount}",
                car.data_dealer_id,
                car.data_auth,
                car.data_is_exhibition_hall,
                "0", //没有摄像
            )
        }
    }
}
