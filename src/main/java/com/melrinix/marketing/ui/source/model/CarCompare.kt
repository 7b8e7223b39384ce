package com.melrinix.marketing.ui.source.model

/** The compare block of a car page (CarInfo.compare). */
class CarCompare
