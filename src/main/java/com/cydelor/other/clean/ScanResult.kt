package com.cydelor.other.clean

import android.os.Bundle
import com.cydelor.other.clean.algorithm.FileSummary

/**
 * What a scan found: the number of files, the space they take and their summaries. pack() puts it
 * in a Bundle for the delete screen, which reads it back with ScanResultCodec.fromBundle.
 */
class ScanResult(
    @get:JvmName("getFileTotal") val files: Long,
    val space: Long,
    val summary: List<FileSummary>
) {
    constructor(files: Int, space: Long, summary: List<FileSummary>) : this(files.toLong(), space, summary)

    fun getFiles(): List<FileSummary> = summary

    fun getFileCount(): Long = files

    fun getTotalSize(): Long = space

    fun pack(): Bundle = ScanResultCodec.toBundle(this)
}
