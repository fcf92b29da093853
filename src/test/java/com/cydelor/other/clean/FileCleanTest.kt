/*
 * Robolectric test of FileCleaner's duplicate scan on a fresh cache directory holding three
 * identical files, one different file and one empty file. scanDuplicates runs the scan on its own
 * two-thread pool and blocks on a latch until the callback reports the count, size and summaries.
 * The test hands the result through a Bundle round trip, deletes one chosen copy together with its
 * stored record, and scans again to see only the two copies that remain.
 */
package com.cydelor.other.clean

import com.cydelor.other.clean.algorithm.FileCleaner
import com.cydelor.other.clean.algorithm.FilePurifySummary
import com.cydelor.other.clean.algorithm.FileSummary
import com.cydelor.other.clean.algorithm.ScanCallback
import com.cydelor.other.clean.algorithm.SummaryDataBase
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileCleanTest {

    private fun scanDuplicates(dir: File): ScanResult {
        // The result is written on a scan thread. Reading it after await is ordered by the latch's
        // countDown.
        val done = CountDownLatch(1)
        var result: ScanResult? = null
        // Each call makes a new pool and a new, empty map.
        FileCleaner(Executors.newFixedThreadPool(2)).startDuplicateScan(
            ConcurrentHashMap<String, FilePurifySummary>(), dir.absolutePath, null,
            object : ScanCallback {
                override fun onScanResult(fileCount: Long, totalSize: Long, files: List<FileSummary>) {
                    result = ScanResult(fileCount, totalSize, files)
                    done.countDown()
                }
            })
        // If no result arrives within 20 s the test fails here, before result!! is reached.
        assertTrue("scan finished", done.await(20, TimeUnit.SECONDS))
        return result!!
    }

    @Test
    fun duplicateScanFindsCopiesAndTheChosenOnesAreDeleted() {
        // The nanoTime suffix gives each run its own directory, so earlier runs' files are not
        // scanned.
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "made_${System.nanoTime()}")
        File(dir, "a/b").mkdirs()
        File(dir, "one.txt").writeText("same content")
        File(dir, "a/two.txt").writeText("same content")
        File(dir, "a/b/three.txt").writeText("same content")
        File(dir, "a/other.txt").writeText("different")
        // The different file and the empty file must not appear among the duplicates.
        File(dir, "a/empty.txt").writeText("")

        val found = scanDuplicates(dir)
        assertEquals(setOf("one.txt", "two.txt", "three.txt"), found.summary.map { File(it.path!!).name }.toSet())
        assertEquals(3L, found.files)
        // Three copies of a 12-character text make 36 bytes.
        assertEquals(3L * "same content".length, found.space)

        // The result travels to the delete screen in a Bundle; the copy chosen there is deleted with its record.
        val handed = ScanResultCodec.fromBundle(found.pack())
        val chosen = handed.getFiles().first { it.path!!.endsWith("two.txt") }
        assertTrue(File(chosen.path!!).delete())
        // Both the file and its stored record are removed before the rescan.
        SummaryDataBase.getDatabase().summaryDao().deleteByIds(listOf(chosen.id))

        val again = scanDuplicates(dir)
        assertEquals(setOf("one.txt", "three.txt"), again.summary.map { File(it.path!!).name }.toSet())
    }
}
