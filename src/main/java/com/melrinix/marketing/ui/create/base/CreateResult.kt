package com.melrinix.marketing.ui.create.base

/** The backend's answer to a published car, and the result the create screen shows. */
class CreateResult(
    var action: Int = ACTION_TYPE_SUBMIT,
    var isCopy: Boolean = false
) {
    var isSuccess: Boolean = true
    var info: String = ""
    var data_id: String = ""

    companion object {
        const val ACTION_TYPE_SUBMIT = 0
        const val ACTION_TYPE_COPY = 1
    }
}
