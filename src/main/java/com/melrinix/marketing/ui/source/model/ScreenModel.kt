package com.melrinix.marketing.ui.source.model

/** A model in the car filter, with the number of cars of that model. */
data class ScreenModel(val data_model_name: String, val data_count: String)
