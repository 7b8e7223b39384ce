package com.melrinix.marketing.ui.jzb.event

/** The phone number entered on the first JZB register page, for the second page. */
class EventJzbRegisterPhone(val phone: String)
