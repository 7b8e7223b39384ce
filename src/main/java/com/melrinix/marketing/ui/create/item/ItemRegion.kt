package com.melrinix.marketing.ui.create.item

/** Where the car is specified for (中规, 美规 ...); a new pick tells the listener whether it changed. */
class ItemRegion : ChoiceItem("data_source_region", "车源地区") {
    private var listener: ((Boolean) -> Unit)? = null

    fun setUpRegionData(list: List<String>) = setUpData(list)

    fun setRegionChangedListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onPicked(old: String, picked: String) {
        listener?.invoke(old != picked)
    }
}
