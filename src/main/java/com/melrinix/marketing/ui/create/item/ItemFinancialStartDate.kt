package com.melrinix.marketing.ui.create.item

/** 金融起始日期 (optional cost field). */
class ItemFinancialStartDate : DateItem("data_financial_start_time", "金融起始日期")
