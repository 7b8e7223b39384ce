package com.melrinix.marketing.event

/** A group buy changed for the user (sign-up paid): its detail loads again. */
class EventGroupBuyingInfo
