package com.melrinix.marketing.ui.gruop

/** "返回首页" after a group buy was submitted: closes the form. */
class ReturnHomeCallback(private val activity: CreateGroupBuyingActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
