package com.melrinix.marketing.event

/** An order changed (status, payment, evaluation...): order lists and details load again. */
class EventOrderInfo
