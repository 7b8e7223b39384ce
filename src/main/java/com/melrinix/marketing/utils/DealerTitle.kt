package com.melrinix.marketing.utils

/**
 * A dealer's name followed by a word for each flag that is "1": certified (auth), exhibition hall,
 * camera.
 */
fun renderDealerTitle(name: String, auth: String?, exhibitionHall: String?, camera: String? = null): CharSequence {
    val title = StringBuilder(name)
    if (auth == "1") title.append(" [认证]")
    if (exhibitionHall == "1") title.append(" [展厅]")
    if (camera == "1") title.append(" [监控]")
    return title
}
