package com.melrinix.marketing.event

/** Posted when a car has been published, edited or copied, so car lists reload. */
class EventCreateNewCar
