package com.cydelor.base.other

import android.content.Context
import android.media.MediaScannerConnection
import com.cydelor.common.utils.LogUtil
import java.io.File

/** Has the media scanner list a file the app wrote, so the system gallery shows it. */
class MediaScannerHelper(context: Context) {
    private val appContext: Context = context.applicationContext

    /** [mimeType] null lets the scanner go by the file's extension. */
    fun scanFile(file: File, mimeType: String?) {
        MediaScannerConnection.scanFile(
            appContext,
            arrayOf(file.absolutePath),
            arrayOf(mimeType),
        ) { path, uri -> LogUtil.d("MediaScannerHelper", "scanned $path -> $uri") }
    }
}
