package com.melrinix.marketing.model

/** The JSON body of a failed answer. */
data class ErrorBody(val message: String? = null)
