/*
 * Receives scan results: file count, total byte size and the scanned file summaries.
 */
package com.cydelor.other.clean.algorithm

interface ScanCallback {

    fun onScanResult(fileCount: Long, totalSize: Long, files: List<FileSummary>)

}
