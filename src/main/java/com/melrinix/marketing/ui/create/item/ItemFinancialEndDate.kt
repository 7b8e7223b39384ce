package com.melrinix.marketing.ui.create.item

/** 金融终止日期 (optional cost field). */
class ItemFinancialEndDate : DateItem("data_financial_end_time", "金融终止日期")
