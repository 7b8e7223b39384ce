/*
 * Keeps the pictures as UploadBean entries and draws each as a row with a preview, a state text
 * and a remove button. Picking from the album adds beans, redraws and hands only the new beans to
 * the start callback. The onUpload methods take the upload reports back, change the bean in place
 * and redraw every row. The value keeps only beans that have a URL, in list order, so the first of
 * those is sent as the cover.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.UploadBean
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

/**
 * The car's pictures (at most [MAX]): picked ones are handed to the start callback for upload and
 * show their progress; a failed one is retried by a tap, a removed one is cancelled. The first
 * picture is the cover. The value is the URLs of the uploaded pictures.
 */
class ItemImageList : CreateItem<List<String>> {

    companion object {
        const val MAX = 9
    }

    /**
     * Display order is send order, and the beans are changed in place by the onUpload methods.
     */
    private val images = ArrayList<UploadBean>()
    private var layoutImages: LinearLayout? = null
    private var startUpload: (List<UploadBean>) -> Unit = {}
    private var cancelUpload: (UploadBean) -> Unit = {}
    private var retryUpload: (UploadBean) -> Unit = {}

    /**
     * Beans still uploading or failed have no URL and are left out; validation stops sending while
     * any exist.
     */
    override val value: List<String> get() = images.mapNotNull { it.url }

    /**
     * The cover is the first URL, or an empty string when there is none.
     */
    override val params: Map<String, Any>
        get() = mapOf("data_image_list" to value, "data_cover_image_url" to value.firstOrNull().orEmpty())

    fun setStartUploadCallback(callback: (List<UploadBean>) -> Unit) {
        startUpload = callback
    }

    fun setCancelUploadCallback(callback: (UploadBean) -> Unit) {
        cancelUpload = callback
    }

    fun setRetryUploadCallback(callback: (UploadBean) -> Unit) {
        retryUpload = callback
    }

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_images, parent, false)
        layoutImages = view.findViewById(R.id.layout_images)
        view.findViewById<View>(R.id.btn_add_image).setOnClickListener { pickImages(context) }
        render()
        return view
    }

    private fun pickImages(context: Context) {
        if (images.size >= MAX) {
            ToastUtils.showShort("最多上传${MAX}张图片")
            return
        }
        // The album allows only the free slots, for example 3 more when 6 pictures are held.
        Album.image(context).multipleChoice().selectCount(MAX - images.size)
            .onResult(object : Action<ArrayList<AlbumFile>> {
                override fun onAction(result: ArrayList<AlbumFile>) {
                    val picked = result.map { UploadBean(it.path) }
                    images.addAll(picked)
                    render()
                    // Only the new beans go to startUpload, so earlier ones are not sent again.
                    startUpload(picked)
                }
            }).start()
    }

    /**
     * Replaces every current picture with beans built from the given URLs and redraws.
     */
    override fun setDefaultValue(value: List<String>) {
        images.clear()
        images.addAll(value.map { UploadBean(it, it) })
        render()
    }

    /**
     * Clears a previous failure, so a retried picture shows progress from 0% again.
     */
    fun onUploadStart(bean: UploadBean) {
        bean.failed = false
        bean.progress = 0.0
        render()
    }

    /**
     * The error itself is not kept; the row only shows the retry text.
     */
    fun onUploadFailed(bean: UploadBean, error: Throwable?) {
        bean.failed = true
        render()
    }

    fun onUploadSuccess(bean: UploadBean, url: String) {
        bean.url = url
        bean.failed = false
        render()
    }

    fun onUploadInProgress(bean: UploadBean, progress: Double) {
        bean.progress = progress
        render()
    }

    /**
     * The per-bean callbacks already changed the state, so this only redraws.
     */
    fun onUploadComplete(success: List<UploadBean>, failed: List<UploadBean>) {
        render()
    }

    /**
     * Does nothing before createView. Every call rebuilds all rows, so each listener captures the
     * current bean.
     */
    private fun render() {
        val box = layoutImages ?: return
        box.removeAllViews()
        images.forEach { bean ->
            val row = LayoutInflater.from(box.context).inflate(R.layout.item_create_image, box, false)
            // Shows the uploaded URL when present, else the local file path.
            Glide.with(box.context).load(bean.url ?: bean.path).placeholder(R.drawable.img_placeholder_square)
                .into(row.findViewById<ImageView>(R.id.iv_image))
            row.findViewById<TextView>(R.id.tv_state).apply {
                // An uploaded row shows nothing and a failed row asks for a tap. Otherwise
                // progress shows truncated, so 0.379 reads 37%.
                text = when {
                    bean.url != null -> ""
                    bean.failed -> "上传失败，点击重试"
                    else -> "上传中 ${(bean.progress * 100).toInt()}%"
                }
                // A tap retries only failed rows; retryUpload decides how the bean is sent again.
                setOnClickListener { if (bean.failed) retryUpload(bean) }
            }
            row.findViewById<View>(R.id.btn_remove).setOnClickListener {
                images.remove(bean)
                // Only beans without a URL are cancelled; removing an uploaded one just drops it
                // from the list.
                if (bean.url == null) cancelUpload(bean)
                render()
            }
            box.addView(row)
        }
    }

    override fun validation(): Boolean {
        if (images.isEmpty()) {
            ToastUtils.showShort("请上传车辆图片")
            return false
        }
        // Blocks sending while any picture is still uploading or has failed.
        if (images.any { it.url == null }) {
            ToastUtils.showShort("图片尚未上传完成")
            return false
        }
        return true
    }
}
