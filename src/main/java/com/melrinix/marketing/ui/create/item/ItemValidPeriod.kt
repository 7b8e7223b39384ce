package com.melrinix.marketing.ui.create.item

/** How long the offer stays valid. */
class ItemValidPeriod : ChoiceItem("data_car_validity", "有效期") {
    init {
        setUpData(listOf("3天", "7天", "15天", "30天"))
    }
}
