package com.melrinix.marketing.ui.active

import com.melrinix.marketing.model.Brand

/** The brand and region chosen on the activity brand filter. */
class BrandActiveScreenModel {
    var curBrand: Brand? = null
    var curRegion: String? = null
}
