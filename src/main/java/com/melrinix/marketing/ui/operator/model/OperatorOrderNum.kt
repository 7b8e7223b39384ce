package com.melrinix.marketing.ui.operator.model

/** How many orders wait for the operator. */
data class OperatorOrderNum(val data_todo_count: String = "0")
