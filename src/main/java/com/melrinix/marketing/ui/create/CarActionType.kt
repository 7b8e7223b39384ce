package com.melrinix.marketing.ui.create

/**
 * What the create form does with a car: publish a new one, edit an existing one, or copy one.
 */
enum class CarActionType {
    ADD,
    EDIT,
    COPY
}
