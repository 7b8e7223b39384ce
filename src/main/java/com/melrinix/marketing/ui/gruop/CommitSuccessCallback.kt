package com.melrinix.marketing.ui.gruop

/** Closing the success page of a submitted group buy: closes the form too. */
class CommitSuccessCallback(private val activity: CreateGroupBuyingActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
