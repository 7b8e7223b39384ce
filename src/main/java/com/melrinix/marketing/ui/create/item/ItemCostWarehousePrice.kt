package com.melrinix.marketing.ui.create.item

/** 仓库成本 per day (optional cost field). */
class ItemCostWarehousePrice : InputItem("data_warehouse_cost", "仓库成本(元/天)", required = false, number = true)
