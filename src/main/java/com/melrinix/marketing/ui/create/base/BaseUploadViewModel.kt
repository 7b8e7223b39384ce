/*
 * Uploads pictures one after another on the io scheduler and reports each step through subjects
 * that screens read via the observe methods. A failing upload becomes a response carrying its
 * error, so the rest of the batch goes on. When every picture is done, complete emits the sources
 * that succeeded and those that failed, for example ([a, c], [b]) when b fails. Beans passed to
 * removeTask still upload and still report start and progress. Their success, failure and place in
 * the final lists are dropped.
 */
package com.melrinix.marketing.ui.create.base

import android.util.Base64
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.ui.create.model.UploadBean
import com.mx.base.ui.BaseViewModel
import com.mx.base.upload.UploadCallback
import com.mx.base.upload.UploadResponse
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * A view model that uploads pictures to the backend, one task per picture, and reports each
 * task's start, progress, success or failure, and the end of each batch (succeeded, failed).
 */
open class BaseUploadViewModel : BaseViewModel(), UploadCallback<UploadBean, String> {
    private val startTask = PublishSubject.create<UploadBean>()
    private val failedTask = PublishSubject.create<UploadResponse<UploadBean, String>>()
    private val successTask = PublishSubject.create<UploadResponse<UploadBean, String>>()
    private val progress = PublishSubject.create<Pair<UploadBean, Double>>()
    private val complete = PublishSubject.create<Pair<List<UploadBean>, List<UploadBean>>>()
    /**
     * Concurrent set because it is read in the filter on the io thread, while removeTask may run
     * on another thread.
     */
    private val removed: MutableSet<UploadBean> = ConcurrentHashMap.newKeySet()

    /**
     * hide() gives observers a plain Observable, so they cannot push events into the subject.
     */
    fun observeStartTask(): Observable<UploadBean> = startTask.hide()
    fun observeFailedTask(): Observable<UploadResponse<UploadBean, String>> = failedTask.hide()
    fun observeSuccessTask(): Observable<UploadResponse<UploadBean, String>> = successTask.hide()
    fun observeUploadProgress(): Observable<Pair<UploadBean, Double>> = progress.hide()
    fun observeCompleteState(): Observable<Pair<List<UploadBean>, List<UploadBean>>> = complete.hide()

    fun upload(bean: UploadBean) = upload(listOf(bean))

    fun upload(list: List<UploadBean>) {
        // Clearing the mark first lets a removed picture that is uploaded again report as usual.
        list.forEach { removed.remove(it) }
        // concatMapSingle subscribes to each upload only after the previous one finished. toList
        // holds every response until the last one, then complete fires once per call.
        Observable.fromIterable(list)
            .concatMapSingle { bean ->
                Single.fromCallable<UploadResponse<UploadBean, String>> {
                    startTask.onNext(bean)
                    // onUpload blocks this io thread until the server answers. Its progress
                    // callback is forwarded as (bean, fraction), and onErrorReturn turns any read,
                    // encode or network failure into an error response.
                    UploadResponse(bean, onUpload(bean) { progress.onNext(bean to it) })
                }.onErrorReturn { UploadResponse(bean, error = it) }
                    .subscribeOn(Schedulers.io())
            }
            .filter { it.source !in removed }
            .doOnNext { if (it.error == null) successTask.onNext(it) else failedTask.onNext(it) }
            .toList()
            .autoDispose(this)
            .subscribe({ all ->
                complete.onNext(all.filter { it.error == null }.map { it.source } to all.filter { it.error != null }.map { it.source })
            }, {})
    }

    /** A removed task reports nothing more. */
    fun removeTask(bean: UploadBean) {
        removed.add(bean)
    }

    /**
     * Reads the whole file into memory, Base64-encodes it without line breaks and posts its name
     * and content. blockingGet waits for the reply, so this must not run on the main thread.
     * Progress reports a single 1.0, and only after the reply.
     */
    override fun onUpload(source: UploadBean, progress: (Double) -> Unit): String {
        val file = File(source.path)
        val body = mapOf("data_file_name" to file.name, "data_file_content" to Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
        val url = Api.uploadImage(body).parseHttp().blockingGet().data_url
        progress(1.0)
        return url
    }
}
