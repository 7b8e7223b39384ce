package com.melrinix.marketing.event

/** Asks MainActivity to show one of its tabs (MainActivity.MAIN_MARKETING or MAIN_MINE). */
class EventSmallUi(val tab: String)
