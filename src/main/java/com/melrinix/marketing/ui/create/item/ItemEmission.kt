package com.melrinix.marketing.ui.create.item

/** The emission standard of the car. */
class ItemEmission : ChoiceItem("data_emission_standard", "排放标准")
