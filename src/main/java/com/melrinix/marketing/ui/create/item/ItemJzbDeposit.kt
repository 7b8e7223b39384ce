package com.melrinix.marketing.ui.create.item

/** The share (%) of the price frozen until the papers are handed over. */
class ItemJzbDeposit : ChoiceItem("data_frz_formalities_price_rate", "手续冻结比例(%)")
