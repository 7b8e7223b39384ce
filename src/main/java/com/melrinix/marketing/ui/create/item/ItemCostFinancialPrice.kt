package com.melrinix.marketing.ui.create.item

/** 金融成本 per day (optional cost field). */
class ItemCostFinancialPrice : InputItem("data_financial_cost", "金融成本(元/天)", required = false, number = true)
