/*
 * Extension helpers that build a FileSummary from a File, decide whether a file counts as "old"
 * from its lstat times and last-modified time, hash a file's contents to a 32-character MD5 hex
 * string, and wrap lstat so failures become null. isOldFile depends on String.stat. md5 borrows
 * its read buffer from FileScanner.sPool and hands it back once the stream has been read.
 */
package com.cydelor.other.clean.algorithm

import android.system.Os
import android.system.StructStat
import com.cydelor.common.utils.LogUtil
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared by every asSummary call; incrementAndGet makes the first id 1 and keeps ids distinct
 * across threads within one process run.
 */
private val summaryIdCounter = AtomicInteger(0)

/**
 * Path, size, modified time : FileSummary
 */
fun File.asSummary(): FileSummary {
    val summary = FileSummary()

    summary.id = summaryIdCounter.incrementAndGet()
    summary.path = absolutePath
    // A fixed marker goes into md5 instead of a computed digest, so summaries built here carry no
    // content hash.
    summary.md5 = "old-file-ignore"
    summary.modified = lastModified()
    summary.size = length()
    return summary
}

/**
 * 检测一个文件是否是"老文件"<br/>
 * 文件被认为是过期的条件：
 *
 *  1. 文件创建时间超过了6个月
 *  2. 文件内容修改时间超过了6个月
 *  3. 最近访问时间超过了3个月
 *
 */
fun File.isOldFile(): Boolean {
    // Files with length 0 are never old. This also covers missing files, because File.length()
    // returns 0 for them.
    if (length() <= 0) {
        return false
    }
    // Os.lstat does not follow symlinks, so a link is judged by its own times. An lstat failure
    // means "not old".
    val stat = absolutePath.stat() ?: return false
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.MONTH, -6) //6个月前的时间距离1970的差值。也表示6个月前对应的秒数
    val 表示6个月前的时间距离1970的差值 = calendar.timeInMillis / 1000
    // StructStat times are in seconds, which is why the cutoff above is divided by 1000.
    if (stat.st_ctime > 表示6个月前的时间距离1970的差值) {
        return false
    }


    val modifiedTime = lastModified() / 1000L
    // This moves the same calendar forward by three months, so it now holds three months ago.
    // Example: on July 15 the cutoff first became January 15 and is now April 15.
    calendar.add(Calendar.MONTH, 3) //3个月前的时间距离1970的差值
    val isOld =
            stat.st_ctime <= 表示6个月前的时间距离1970的差值 && //创建时间比6个月前要早
                    modifiedTime <= 表示6个月前的时间距离1970的差值 && //修改时间比6个月前要早
                    stat.st_atime <= calendar.timeInMillis / 1000 //最近访问时间比3个月前要早
    if (isOld) {
        LogUtil.debug(
                "Algorithm",
                "Old File($absolutePath) creation at:${stat.st_ctime}, modified at:$modifiedTime, last access at:${stat.st_atime}, 6month:$表示6个月前的时间距离1970的差值"
        )
    }
    return isOld
}

/**
 * Returns null for an empty file or on any exception. Example of the padding: if a digest starts
 * with a zero byte, BigInteger gives 30 hex characters, "%32s" pads them with two leading spaces,
 * and replace turns those into '0'.
 */
fun File.md5(): String? {
    if (length() <= 0) {
        return null
    }
    try {
        val md = MessageDigest.getInstance("MD5")
        val buffer = FileInputStream(this).use {
            // Uses a pooled buffer when one is free, otherwise a new 8 KB array.
            val bytes: ByteArray = FileScanner.sPool.acquire() ?: ByteArray(8192)
            it.readAndUpdate(bytes, md)
            FileScanner.sPool.release(bytes)
            md.digest()
        }
        val bigInt = BigInteger(1, buffer)
        val md5Str = bigInt.toString(16)
        return String.format("%32s", md5Str).replace(' ', '0')
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

private fun FileInputStream.readAndUpdate(bytes: ByteArray, message: MessageDigest) {
    // read returns -1 at end of stream, so the loop ends on that or on a 0-byte read.
    var read = this.read(bytes) // > 0
    while (read > 0) {
        message.update(bytes, 0, read)
        read = this.read(bytes)
    }
}

fun String.stat(): StructStat? {
    return try {
        Os.lstat(this)
    } catch (e: Exception) {
        null
    }
}
