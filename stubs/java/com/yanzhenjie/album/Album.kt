/*
 * Stand-in for Album (com.yanzhenjie.album): only support-library builds are served, and they can't
 * sit beside AndroidX and material here. The picker lists the image files of the device's Pictures
 * directory (after the size and MIME filters) in a multi-choice dialog and answers the checked ones.
 */
package com.yanzhenjie.album

import android.content.Context
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AlertDialog
import java.io.File

/** A picked file. */
data class AlbumFile(val path: String, val mimeType: String = "", val size: Long = 0)

/** The answer of a picker. */
interface Action<T> {
    fun onAction(result: T)
}

/** Answers true for a file the picker must leave out. */
interface Filter<T> {
    fun filter(attributes: T): Boolean
}

object Album {
    fun image(context: Context) = ImageChoice(context)
}

class ImageChoice(private val context: Context) {
    fun multipleChoice() = ImageMultipleWrapper(context)
}

class ImageMultipleWrapper(private val context: Context) {
    private var count = Int.MAX_VALUE
    private var checked: List<AlbumFile> = emptyList()
    private var sizeFilter: Filter<Long>? = null
    private var mimeFilter: Filter<String>? = null
    private var result: Action<ArrayList<AlbumFile>>? = null
    private var cancel: Action<String>? = null

    fun camera(enable: Boolean) = this
    fun selectCount(count: Int) = apply { this.count = count }
    fun checkedList(list: ArrayList<AlbumFile>) = apply { checked = list }
    fun filterSize(filter: Filter<Long>) = apply { sizeFilter = filter }
    fun filterMimeType(filter: Filter<String>) = apply { mimeFilter = filter }
    fun onResult(action: Action<ArrayList<AlbumFile>>) = apply { result = action }
    fun onCancel(action: Action<String>) = apply { cancel = action }

    fun start() {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val files = (dir.listFiles() ?: emptyArray<File>()).filter { it.isFile }.sortedBy { it.name }.map {
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.extension.lowercase()).orEmpty()
            AlbumFile(it.absolutePath, mime, it.length())
        }.filter {
            it.mimeType.startsWith("image/") && sizeFilter?.filter(it.size) != true && mimeFilter?.filter(it.mimeType) != true
        }
        val marks = BooleanArray(files.size) { files[it] in checked }
        AlertDialog.Builder(context)
            .setTitle("选择图片")
            .setMultiChoiceItems(files.map { File(it.path).name }.toTypedArray(), marks) { _, which, isChecked ->
                marks[which] = isChecked
            }
            .setPositiveButton("确定") { _, _ ->
                result?.onAction(ArrayList(files.filterIndexed { i, _ -> marks[i] }.take(count)))
            }
            .setNegativeButton("取消") { _, _ -> cancel?.onAction("") }
            .show()
    }
}
