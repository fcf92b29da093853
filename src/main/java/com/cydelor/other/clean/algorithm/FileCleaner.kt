/*
 * Scans a directory tree on a supplied Executor in one of two modes: collecting old files into a
 * list with running totals, or hashing files with MD5 and saving their summaries to a database to
 * find duplicates. A start method records the mode, the callbacks and fresh counters, then submits
 * the root directory as the first task through TrackingExecutor, which counts pending tasks and
 * wraps each one in CleanerTask. Each directory task handles files up to two levels down inline
 * and submits deeper directories as new tasks. When the last task finishes, CleanerTask marks the
 * scan done and reports totals to the ScanCallback. abort stops new and queued work and drops the
 * callbacks.
 */
package com.cydelor.other.clean.algorithm

import android.os.Environment
import android.os.StatFs
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.FileUtils2
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicLong

class FileCleaner(executor: Executor) {

    companion object {
        const val SCAN_STYLE_OLD = "scan_style_old"
        const val SCAN_STYLE_DUPLICATE = "scan_style_duplicate"
        private const val TAG = "FileCleaner"
    }

    /*排除扫描*/
    private val excludedDirs: ArrayList<String> by lazy {
        // Only the public DCIM directory is listed, and scanOldDir skips a directory only when its
        // absolute path matches exactly; the duplicate scan does not consult this list.
        arrayListOf(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath,
        )
    }

    /**
     * Handles one directory task of the old-file scan. Files directly in dir, in its child
     * directories and in their child directories go to recordOldFile inline. Directories one level
     * deeper that pass FileUtils2.shouldScan are each submitted as a new task. For example,
     * dir/a/b/c.txt is recorded here, while dir/a/b/c/ becomes a new task rooted at c.
     */
    private fun scanOldDir(dir: String) {
        LogUtil.d(TAG, "Search directory:  $dir")
        if (excludedDirs.contains(dir)) {
            LogUtil.w(TAG, "Exclude!")
            return
        }
        val rootFile = File(dir)
        if (!rootFile.exists() || rootFile.isFile) {
            return
        }
        // Lets a task that started before abort was called end before listing the directory.
        if (aborted) {
            return
        }
        // listFiles returns null when the path cannot be listed as a directory, for example
        // without permission, and such directories are skipped silently.
        val files = rootFile.listFiles()
        if (files == null) {
            return
        }
        for (file in files) {
            LogUtil.d(TAG, "To process file:  ${file.absolutePath}")
            if (file.isDirectory) {
                val subFiles = file.listFiles()
                // Collects directories two levels below this child; files met at either level are
                // recorded as a side effect of the flatMap and add nothing to the list.
                val subDirs =
                    if (subFiles == null || subFiles.isEmpty()) {
                        emptyList()
                    } else {
                        (subFiles.flatMap { subFile ->
                            if (subFile.isFile) {
                                recordOldFile(subFile)
                                return@flatMap emptyList<File>()
                            }
                            val subFiles = subFile.listFiles()
                            if (subFiles == null || subFiles.isEmpty()) {
                                return@flatMap emptyList<File>()
                            }
                            return@flatMap subFiles.filter {
                                if (it.isFile) {
                                    recordOldFile(it)
                                    false
                                } else {
                                    FileUtils2.shouldScan(it)
                                }
                            }
                        })
                    }
                if (subDirs.isNotEmpty()) {
                    subDirs.forEach {
                        // Submitting before this task returns keeps pendingTasks above zero, so
                        // completion cannot fire while deeper directories remain.
                        trackingExecutor.execute {
                            scanOldDir(it.absolutePath)
                        }
                    }
                }
            } else {
                recordOldFile(file)
            }
        }
    }

    /**
     * Returns the used bytes of the filesystem holding dir as total minus available; for example,
     * 64 GB total with 24 GB available gives 40 GB.
     */
    private fun usedSpace(dir: String): Long {
        val stats = StatFs(dir)
        // Rereads the filesystem statistics for dir before they are sampled.
        stats.restat(dir)
        return stats.totalBytes - stats.availableBytes
    }

    /**
     * Every scan task, including the root one, goes through this wrapper so that pendingTasks
     * counts all of them.
     */
    private val trackingExecutor = TrackingExecutor(executor)

    /**
     * Both start methods call this before submitting any task, so counts from a previous or
     * aborted scan do not carry into the new result, and the elapsed time is measured from this
     * start.
     */
    private fun resetCounters() {
        startTime = System.currentTimeMillis()
        endTime = 0L
        pendingTasks.set(0L)
        dirCount.set(0L)
        errorCount.set(0L)
        fileCount.set(0L)
        totalSize.set(0L)
    }

    /**
     * 重复文件清理
     */
    private var summaryCache: ConcurrentHashMap<String, FilePurifySummary>? = null

    /**
     * Skips empty files. It reuses a stored summary when isChanged reports the file unchanged;
     * otherwise it computes the MD5 and saves path, hash, modification time and size through
     * saveFiles. A zero-length file is never hashed or saved.
     */
    private fun checkDuplicateFile(file: File) {
        if (file.length() <= 0) {
            return
        }
        // summaryCache is null after abort, so lookups then fall through to the database every
        // time.
        var summary = summaryCache?.get(file.absolutePath)
        //未找到缓存时，从数据库拉取sumary
        if (summary == null) {
            summary = SummaryDataBase.getDatabase().summaryDao().findRecord(file.absolutePath)
            if (summary != null) {
                // On a database hit, the page returned for this record's id with 50 as its size is
                // loaded into the cache keyed by path, so later files may be found without a query
                // each.
                val subRecord =
                    SummaryDataBase.getDatabase().summaryDao().getRecordsPage(summary!!.id, 50)
                if (subRecord != null && subRecord.isNotEmpty()) {
                    for (one in subRecord) {
                        if (one.path != null && (one.path?.length ?: 0) > 0)
                            summaryCache?.put(one.path!!, one)
                    }
                }
            }
        }
        // 仅在未找到记录或者文件已变化时重新计算
        if (summary != null && !summary!!.isChanged(file)) {
            return
        }
        // Reached only when no summary exists or the file has changed.
        val value = file.md5()
        // A null hash is only logged, and nothing is saved for that file.
        if (value != null) {
            SummaryDataBase.getDatabase().summaryDao().saveFiles(
                FileSummary().apply {
                    path = file.absolutePath
                    md5 = value
                    modified = file.lastModified()
                    size = file.length()
                }
            )
        } else {
            LogUtil.d(TAG, "Unexpected error occurred ${file.absolutePath}. maybe empty.")
        }
    }

    /**
     * Drops submissions once aborted. Otherwise it increments pendingTasks before handing the
     * wrapped task to the real executor, so the count is already raised when the submitter
     * continues.
     */
    private inner class TrackingExecutor(private val executor: Executor) : Executor {
        public override fun execute(command: Runnable) {
            if (aborted) {
                return
            }
            val pendingTasks = this@FileCleaner.pendingTasks.incrementAndGet()
            LogUtil.d(TAG, "After submit. Total $pendingTasks tasks pending or running.")
            executor.execute(CleanerTask(command))
        }
    }

    /**
     * Runs one scan task, counts an exception in errorCount instead of letting it escape, then
     * decrements pendingTasks. For example, the root task raises the count to 1, submits two
     * directories (3) and finishes (2). The two children then finish at 1 and 0, and only the zero
     * reaches the completion branch.
     */
    private inner class CleanerTask(private val task: Runnable) : Runnable {
        override fun run() {
            // A task still queued when abort is called returns here without decrementing
            // pendingTasks, so an aborted scan reaches no completion through it.
            if (aborted) {
                return
            }
            try {
                task.run()
            } catch (e: Exception) {
                errorCount.incrementAndGet()
                LogUtil.w(TAG, "Task failed: ${e.message}")
            }
            val pendingTasks = this@FileCleaner.pendingTasks.decrementAndGet()
            LogUtil.d(TAG, "After run. Total $pendingTasks tasks pending or running.")
            // Every finishing task updates this, so at completion it holds the last task's finish
            // time and the logged elapse covers the whole scan.
            endTime = System.currentTimeMillis()
            if (pendingTasks <= 0L) {
                progressListener?.invoke(100)
                LogUtil.d(TAG, "Scan done. elapse ${endTime - startTime}ms")
                // State 2 marks the scan finished, which lets a new start call proceed.
                state = 2
                LogUtil.d(TAG, "Scan done...")
                if (!this@FileCleaner::mScanStyle.isInitialized) {
                    return
                }
                if (mScanStyle == SCAN_STYLE_DUPLICATE) {
                    // Results are the records from getAllFiles whose path still exists on disk.
                    // Count and size are summed inside the filter, so count equals duplicate.size.
                    val allFiles = SummaryDataBase.getDatabase().summaryDao().getAllFiles()
                    if (allFiles.isEmpty()) {
                        LogUtil.w(TAG, "NO duplicate file found.")
                        scanCallback?.onScanResult(0, 0, emptyList())
                    } else {
                        var count = 0L
                        var size = 0L
                        val duplicate = allFiles.filter {
                            val path = it.path
                            if (!path.isNullOrEmpty() && File(path).exists()) {
                                count++
                                size += it.size
                                return@filter true
                            }
                            return@filter false
                        }
                        LogUtil.d(TAG, "${duplicate.size} duplicate files found.")
                        scanCallback?.onScanResult(count, size, duplicate)
                    }
                } else {
                    // Old-file results come from the atomic counters and from the synchronized
                    // list filled by recordOldFile.
                    scanCallback?.onScanResult(
                        fileCount.get(),
                        totalSize.get(),
                        summaryList ?: emptyList()
                    )
                }
            }
        }
    }

    private var startTime = 0L

    private var endTime = 0L

    //当前state（闲置、扫描中、扫描进入尾声）
    @Volatile
    private var state: Int = 0

    /**
     * Volatile so that worker threads see an abort promptly; both start methods clear it.
     */
    @Volatile
    private var aborted = false

    /**
     * Starts at 1 and is replaced by usedSpace in the root task; in this class it is only logged.
     */
    private var totalSpace: Long = 1
    // 当前等待或运行中的任务数量
    private val pendingTasks = AtomicLong(0)
    private val dirCount: AtomicLong = AtomicLong(0)
    private val errorCount: AtomicLong = AtomicLong(0)
    // 旧文件数量
    private val fileCount: AtomicLong = AtomicLong(0)
    // 旧文件总大小
    private val totalSize: AtomicLong = AtomicLong(0)
    // 结果回调
    @Volatile
    private var scanCallback: ScanCallback? = null
    // 进度回调
    @Volatile
    private var progressListener: ((progress: Int) -> Unit)? = null

    /**
     * Each start method sets this before its first task, and completion reads it to choose which
     * result to report.
     */
    private lateinit var mScanStyle: String

    /**
     * 旧文件列表缓存
     */
    private var summaryList: MutableList<FileSummary>? = null

    /**
     * Worker threads call this concurrently, which is why the totals are atomics and summaryList
     * is a synchronized list. A file for which isOldFile is false is ignored.
     */
    private fun recordOldFile(file: File) {
        if (file.isOldFile()) {
            fileCount.incrementAndGet()
            totalSize.addAndGet(file.length())
            summaryList?.add(file.asSummary())
        }
    }

    //结束
    fun abort() {
        // Does not interrupt a task already scanning. It blocks new submissions and queued tasks,
        // and nulling the callbacks means no result is reported for this scan.
        LogUtil.d(TAG, "Scan aborted.")
        aborted = true
        state = 0
        scanCallback = null
        summaryCache = null
        progressListener = null
    }

    /**
     * 开始重复的文件扫描
     */
    fun startDuplicateScan(
        summaryCache: ConcurrentHashMap<String, FilePurifySummary>,
        dir: String,
        progressListener: ((progress: Int) -> Unit)?,
        scanCallback: ScanCallback?
    ) {
        // Only a scan in progress blocks a new one; a finished state (2) or idle state (0) allows
        // restarting.
        if (state == 1) {
            LogUtil.d(TAG, "Scan running...")
            return
        }
        state = 1
        aborted = false
        mScanStyle = SCAN_STYLE_DUPLICATE
        resetCounters()
        this.progressListener = progressListener
        this.scanCallback = scanCallback
        this.summaryCache = summaryCache
        // The root task measures space and scans on the executor, so this call returns without
        // waiting.
        trackingExecutor.execute {
            totalSpace = usedSpace(dir)
            LogUtil.d(TAG, "Total space: $totalSpace")
            scanDuplicateDir(dir)
        }
    }

    /**
     * Walks the same three levels as scanOldDir, but sends files to checkDuplicateFile and does
     * not check the excluded-directory list.
     */
    private fun scanDuplicateDir(dir: String) {
        LogUtil.d(TAG, "Search directory:  $dir")
        val rootFile = File(dir)
        if (rootFile.exists() && !rootFile.isFile && !aborted) {
            val files = rootFile.listFiles()
            if (files == null) {
                return
            }
            for (file in files) {
                LogUtil.d(TAG, "To process file:  ${file.absolutePath}")
                if (file.isDirectory) {
                    val subFiles = file.listFiles()
                    val subDirs =
                        if (subFiles == null || subFiles.isEmpty()) {
                            emptyList()
                        } else {
                            (subFiles.flatMap { subFile ->
                                if (subFile.isFile) {
                                    checkDuplicateFile(subFile)
                                    return@flatMap emptyList<File>()
                                }
                                val subFiles = subFile.listFiles()
                                if (subFiles == null || subFiles.isEmpty()) {
                                    return@flatMap emptyList<File>()
                                }
                                return@flatMap subFiles.filter {
                                    if (it.isFile) {
                                        checkDuplicateFile(it)
                                        false
                                    } else {
                                        FileUtils2.shouldScan(it)
                                    }
                                }
                            })
                        }

                    if (subDirs.isNotEmpty()) {
                        subDirs.forEach {
                            trackingExecutor.execute {
                                scanDuplicateDir(it.absolutePath)
                            }
                        }
                    }
                } else {
                    checkDuplicateFile(file)
                }
            }
        }
    }

    fun startOldScan(
        dir: String,
        progressListener: ((progress: Int) -> Unit)?,
        scanCallback: ScanCallback?
    ) {
        if (state == 1) {
            LogUtil.d(TAG, "Scan running...")
            return
        }
        state = 1
        aborted = false
        mScanStyle = SCAN_STYLE_OLD
        resetCounters()
        this.progressListener = progressListener
        this.scanCallback = scanCallback
        // A fresh synchronized list for each scan, because recordOldFile adds to it from many
        // worker threads at once.
        summaryList = Collections.synchronizedList(ArrayList())
        trackingExecutor.execute {
            totalSpace = usedSpace(dir)
            LogUtil.d(TAG, "Total space: $totalSpace")
            scanOldDir(dir)
        }
    }
}
