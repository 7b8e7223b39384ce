package com.melrinix.marketing.event

/** A sub-account was added. */
class EventCreateAccountSuccess
