package com.melrinix.marketing.event

/** The number of unread private messages, posted sticky whenever the chat's unread total changes. */
class EventUnreadMsg(val num: Int)
