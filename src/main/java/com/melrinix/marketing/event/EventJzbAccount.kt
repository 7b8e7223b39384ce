package com.melrinix.marketing.event

/** A JZB account changed (card bound or unbound). */
class EventJzbAccount
