package com.melrinix.marketing.request

/** Body of the old free sign-up groupOrder/signUp (replaced by the paid sign-up). */
data class ReqJoinGroupBuying(val id: String)
