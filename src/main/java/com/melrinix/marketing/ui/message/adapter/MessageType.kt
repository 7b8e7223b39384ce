package com.melrinix.marketing.ui.message.adapter

/** A row of the message entry: icon, name, preview text and the unread count of its badge. */
class MessageType(val icon: Int, val name: String, val content: String, var unread: Int = 0)
