package com.melrinix.marketing.ui.create.model

/** The backend's answer to an uploaded file: where it can be read. */
data class UploadResult(val data_url: String = "")
