package com.cydelor.base.other

import android.app.Activity
import com.cydelor.base.util.ShareIntentUtils
import com.cydelor.common.utils.device.FileUriUtils
import java.io.File

/** Shares a saved file through the system chooser (a content uri of the app's file provider). */
class ShareHelper(private val activity: Activity?) {
    fun shareFile(file: File, mimeType: String) {
        val host = activity ?: return
        ShareIntentUtils.shareToSystem(host, FileUriUtils.getUri(host, file), mimeType)
    }
}
