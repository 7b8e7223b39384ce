package com.melrinix.marketing.event

/** An order changed (cancelled, paid, receipt saved, car info updated): order screens load again. */
class OrderEvent
