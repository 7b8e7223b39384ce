package com.melrinix.marketing.ui.create.item

/** Where the car is sold. */
class ItemSellLocation : ChoiceItem("data_sales_city", "销售区域")
