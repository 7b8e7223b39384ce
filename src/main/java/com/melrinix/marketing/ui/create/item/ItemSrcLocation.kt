package com.melrinix.marketing.ui.create.item

/** Where the car is now. */
class ItemSrcLocation : InputItem("data_car_location", "车辆所在地")
