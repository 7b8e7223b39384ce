package com.melrinix.marketing.event

/** A group buy was submitted or resubmitted for review. */
class EventEditGroupBuyingCar
