package com.melrinix.marketing.ui.source.model

/** The bottom bar of a car page (CarInfo.bottom). */
class CarBottom
