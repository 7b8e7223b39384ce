package com.melrinix.marketing.ui.create.item

/** The car's equipment, free text. */
class ItemConfiguration : InputItem("data_model_param_item", "配置", required = false)
