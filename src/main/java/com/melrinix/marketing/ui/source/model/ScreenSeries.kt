package com.melrinix.marketing.ui.source.model

/** A series in the car filter, with the number of cars of that series. */
data class ScreenSeries(val data_series_name: String, val data_count: String)
