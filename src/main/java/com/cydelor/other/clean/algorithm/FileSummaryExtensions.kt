/*
 * Extensions that read a scanned file's creation year, name and detected type, and detect whether
 * a stored record's file was modified since.
 */
package com.cydelor.other.clean.algorithm

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.cydelor.base.rcycleply.video.MimeTypeDetector
import com.cydelor.common.utils.DateUtils
import com.cydelor.common.utils.LogUtil
import java.io.File
import java.util.Calendar
import java.util.Date

internal fun FileSummary.getFileCreateYear(): Int {
    if (path.isNullOrEmpty()) return 0
    val structStat = path!!.stat() ?: return 0
    // st_ctime counts seconds, so it is multiplied by 1000 for the millisecond Date; a null stat
    // result returns 0 instead.
    return structStat.run { DateUtils.getDateField(Date(st_ctime * 1000), Calendar.YEAR) }
}

/**
 * Takes the last separator segment, so a path ending in a separator yields an empty name and a
 * null path yields null.
 */
internal fun FileSummary.getFileName(): String? = path?.split(File.separator)?.last()

internal fun FileSummary.getFileType(arrayPool: LruArrayPool): String {
    if (path.isNullOrEmpty()) return ""
    return try {
        // A failed or null detection both collapse to an empty type string.
        MimeTypeDetector.detectType(File(path!!), arrayPool) ?: ""
    } catch (e: Exception) {
        LogUtil.error("ScanFileUtils", "$e")
        ""
    }
}

internal fun FilePurifySummary.isChanged(file: File): Boolean {
    // Any mismatch in modification time counts as a change, whether the file is older or newer.
    val isChanged = modified != file.lastModified()
    if (isChanged) LogUtil.debug("FileCleaner", "$path file changed!!!")
    return isChanged
}
