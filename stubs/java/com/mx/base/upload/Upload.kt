/*
 * Stand-in for the maker's base library (com.mx.base.upload): the upload of one source (a picture)
 * and the answer of one task.
 */
package com.mx.base.upload

/** Uploads one [source] and answers its result (for pictures: the stored file's URL). Runs off the main thread. */
interface UploadCallback<S, R> {
    fun onUpload(source: S, progress: (Double) -> Unit): R
}

/** One finished task: its source and either the result or the error. */
class UploadResponse<S, R>(val source: S, val result: R? = null, val error: Throwable? = null)
