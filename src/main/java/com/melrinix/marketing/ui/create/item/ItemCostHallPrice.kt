package com.melrinix.marketing.ui.create.item

/** 展厅成本 per day (optional cost field). */
class ItemCostHallPrice : InputItem("data_exhibition_hall_cost", "展厅成本(元/天)", required = false, number = true)
