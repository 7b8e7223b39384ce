package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetail

/** The pictures of a car page; showImage is false when the car has none. */
class CarMedia(val imageList: List<String>) {
    val showImage: Boolean get() = imageList.isNotEmpty()

    companion object {
        fun parseCarMedia(car: GroupBuyingCarDetail): CarMedia = CarMedia(car.data_image_list)
    }
}
