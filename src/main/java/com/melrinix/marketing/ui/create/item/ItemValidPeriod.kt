package com.melrinix.marketing.ui.create.item

/** How long the offer stays valid: the bare day count is saved, shown with 天 as the car page shows it. */
class ItemValidPeriod : ChoiceItem("data_car_validity", "有效期") {
    init {
        setUpData(listOf("3天", "7天", "15天", "30天"))
    }

    override val params: Map<String, Any> get() = mapOf("data_car_validity" to value.removeSuffix("天"))

    override fun setDefaultValue(value: String) = super.setDefaultValue(if (value.isEmpty()) value else value.removeSuffix("天") + "天")
}
