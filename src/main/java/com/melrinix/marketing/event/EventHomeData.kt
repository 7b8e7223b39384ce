package com.melrinix.marketing.event

/** Asks the home page to load again. */
class EventHomeData
