package com.melrinix.marketing.ui.create.item

/** 展厅名称 (optional cost field). */
class ItemCostHallName : InputItem("data_exhibition_hall_name", "展厅名称", required = false)
