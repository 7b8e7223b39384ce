package com.melrinix.marketing.utils

import android.util.Base64
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.mx.base.ext.toMain
import io.reactivex.Single
import java.io.File

/**
 * Uploads images to the app's file store (Api.uploadImage); the answer is the image's url.
 * Callbacks run on the main thread.
 */
class QiNiuYunUp private constructor() {

    interface UpLoadCallBack {
        fun onSuccess(url: String)
        fun onFailed()
    }

    interface UpLoadProgress {
        fun onProgress(d: Double)
    }

    /** Nothing to set up: the store is reached through the app's Retrofit. */
    fun initQiNiu() {}

    /** zip: the image may be sent smaller; the file is sent as it is here. */
    fun uploadImageWithZip(path: String, zip: Boolean, callBack: UpLoadCallBack, progress: UpLoadProgress) {
        Single.fromCallable {
            val file = File(path)
            mapOf("data_file_name" to file.name, "data_file_content" to Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
        }.flatMap { Api.uploadImage(it).parseHttp() }
            .toMain()
            .subscribe({
                progress.onProgress(1.0)
                callBack.onSuccess(it.data_url)
            }, {
                callBack.onFailed()
            })
    }

    companion object {
        private val shared by lazy { QiNiuYunUp() }

        fun getInstance(): QiNiuYunUp = shared
    }
}
