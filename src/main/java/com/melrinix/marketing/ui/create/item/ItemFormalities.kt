package com.melrinix.marketing.ui.create.item

import com.melrinix.marketing.ui.create.CarCreateType

/** The papers that come with the car; a JZB (escrow) quote must state them. */
class ItemFormalities(type: CarCreateType = CarCreateType.SIMPLE_SOURCE) :
    ChoiceItem("data_formalities_comment", "手续", type == CarCreateType.JZB_SOURCE)
