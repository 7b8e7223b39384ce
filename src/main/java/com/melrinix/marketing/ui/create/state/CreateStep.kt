package com.melrinix.marketing.ui.create.state

/** The page of the create form: the basic details, then the special-car and cost page. */
enum class CreateStep {
    BASIC,
    SPECIAL
}
