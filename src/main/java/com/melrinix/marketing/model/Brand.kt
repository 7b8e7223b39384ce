/*
 * A car brand as the backend sends it; every field defaults to empty.
 */
package com.melrinix.marketing.model

data class Brand(
    val data_id: String = "",
    val data_name_cn: String = "",
    val data_image_url_app: String = ""
)
