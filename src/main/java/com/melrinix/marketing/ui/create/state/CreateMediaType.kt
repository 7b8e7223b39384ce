package com.melrinix.marketing.ui.create.state

/** Whether the car is published as a special car or as a normal source. */
enum class CreateMediaType {
    SPECIAL,
    SOURCE
}
