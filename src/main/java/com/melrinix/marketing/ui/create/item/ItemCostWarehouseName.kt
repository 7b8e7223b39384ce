package com.melrinix.marketing.ui.create.item

/** 仓库名称 (optional cost field). */
class ItemCostWarehouseName : InputItem("data_warehouse_name", "仓库名称", required = false)
