package com.melrinix.marketing.ui.create.model

/**
 * One picture of the form: a local file to upload ([path]) or an already uploaded one; [url] is
 * set once the backend has stored it.
 */
class UploadBean(val path: String, var url: String? = null) {
    var progress: Double = 0.0
    var failed: Boolean = false
}
