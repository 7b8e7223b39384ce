package com.melrinix.marketing.ui.create.item

import com.melrinix.marketing.ui.create.CarCreateType

/** Whether the car is in stock, on the way ...; a JZB (escrow) quote must state it. */
class ItemCarStatus(type: CarCreateType = CarCreateType.SIMPLE_SOURCE) :
    ChoiceItem("data_sales_status", "车辆状态", type == CarCreateType.JZB_SOURCE)
