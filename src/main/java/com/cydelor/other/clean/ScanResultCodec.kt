package com.cydelor.other.clean

import android.os.Bundle
import com.cydelor.other.clean.algorithm.FileSummary

/**
 * Writes a ScanResult into a Bundle and reads it back (the scan screen hands it to the delete screen).
 */
object ScanResultCodec {
    private const val KEY_FILES = "files"
    private const val KEY_SPACE = "space"
    private const val KEY_SUMMARY = "summary"

    fun toBundle(result: ScanResult): Bundle = Bundle().apply {
        putLong(KEY_FILES, result.files)
        putLong(KEY_SPACE, result.space)
        putParcelableArrayList(KEY_SUMMARY, ArrayList(result.summary))
    }

    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): ScanResult {
        bundle.classLoader = FileSummary::class.java.classLoader
        val summary: List<FileSummary> = bundle.getParcelableArrayList<FileSummary>(KEY_SUMMARY) ?: emptyList()
        return ScanResult(bundle.getLong(KEY_FILES), bundle.getLong(KEY_SPACE), summary)
    }
}
