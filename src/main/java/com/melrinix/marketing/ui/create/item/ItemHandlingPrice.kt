package com.melrinix.marketing.ui.create.item

/** 手续费 (optional cost field). */
class ItemHandlingPrice : InputItem("data_service_fee", "手续费(元)", required = false, number = true)
