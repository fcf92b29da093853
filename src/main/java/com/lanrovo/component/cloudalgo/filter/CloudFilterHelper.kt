package com.lanrovo.component.cloudalgo.filter

import android.content.Context
import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoApiManager

/**
 * Uploads an image ahead of its filter calls, so the server already holds it when they come.
 */
object CloudFilterHelper {
    const val UPLOAD_PATH = "algo/v1/pic/upload"

    /** Returns what the server keeps the upload under, or "" when the upload failed. */
    fun uploadImage(context: Context?, bitmap: Bitmap?, style: String?): String {
        val query = HashMap<String, String>()
        style?.let { query["style"] = it }
        return CloudAlgoApiManager.getInstance()
            .upload(CloudFilterAlgoApiManager.getInstance().getHost(), UPLOAD_PATH, bitmap, query) ?: ""
    }
}
