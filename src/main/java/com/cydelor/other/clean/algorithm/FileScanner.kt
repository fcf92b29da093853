/*
 * Runs background file work from one object: a shared thread pool, a pool of read buffers,
 * duplicate and old-file scans of external storage handed to a FileCleaner, and a "purify" pass
 * over stored summaries. startPurify marks the state as running and attaches a lifecycle observer.
 * Its onStart submits a PurifyTask and its onStop cancels it. The task pages through
 * SummaryDataBase, puts records whose files still exist into pathSummaries and deletes records for
 * missing files. scanDuplicates hands that same map to the cleaner, and reset clears it and
 * cancels any running task.
 */
package com.cydelor.other.clean.algorithm

import android.os.Environment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cydelor.common.utils.LogUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object FileScanner {
    private const val TAG = "FileScanner"

    private const val PURIFY_BATCH_SIZE = 1000
    private const val SCAN_STATE_PENDING = 0
    private const val SCAN_STATE_RUNNING = 1
    private const val SCAN_STATE_CANCELED = 2

    private val threadFactory = object : ThreadFactory {
        private val counter = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "lanrovo_file_clean_thread#${counter.getAndIncrement()}")
        }
    }
    private val processorCount = Runtime.getRuntime().availableProcessors()
    /**
     * Bounded at 512. Once the queue is full and the thread count has reached its maximum, execute
     * rejects new tasks (the default policy throws RejectedExecutionException).
     */
    private val taskQueue = LinkedBlockingQueue<Runnable>(512)
    private val sExecutors: ThreadPoolExecutor by lazy {
        // The core size is processors minus one, clamped to between 2 and 4. Example: 8 cores give
        // 7, clamped to 4; 2 cores give 1, raised to 2. The maximum is 2n+1, so 17 on 8 cores.
        val coreSize = (processorCount - 1).coerceAtMost(4).coerceAtLeast(2)

        LogUtil.debug(
                TAG, "CorePoolSize: $coreSize , Processors:$processorCount "
        )

        ThreadPoolExecutor(
                coreSize, processorCount * 2 + 1,
                1, TimeUnit.SECONDS, //非核心线程空闲1秒后释放
                taskQueue,
                threadFactory
        )
    }

    val sPool: androidx.core.util.Pools.SynchronizedPool<ByteArray> by lazy {
        // Holds up to 2n+3 idle arrays. A buffer released while the pool is full is simply
        // dropped.
        androidx.core.util.Pools.SynchronizedPool<ByteArray>(processorCount * 2 + 3)
    }

    /**
     * Evaluated once, when the object is first initialised. If storage is mounted after that, the
     * path stays null.
     */
    private val sdCardPath = if (Environment.getExternalStorageState() ==
            Environment.MEDIA_MOUNTED
    ) {
        Environment.getExternalStorageDirectory().absolutePath
    } else {
        null
    }

    @Volatile
    private var scanState = SCAN_STATE_PENDING
    private var purifyTask: PurifyTask? = null
    private val pathSummaries = ConcurrentHashMap<String, FilePurifySummary>()

    private var cleaner: FileCleaner? = null
    private var doneCallback: Runnable? = null

    /**
     * 停止清理。
     */
    fun stopCleaning() {
        // Drops every queued Runnable that has not started yet, including a PurifyTask still
        // waiting for a thread.
        taskQueue.clear()
        cleaner?.abort()
        cleaner = null
    }

    /**
     * 重置数据，清理当前缓存，之后调用[startPurify]
     */
    fun reset() {
        LogUtil.debug(TAG, "purify cleared...")
        pathSummaries.clear() //清理缓存的数据
        purifyTask?.cancel()
        purifyTask = null
        doneCallback = null
    }

    /**
     * 开始Purify数据，默认在生命周期[Lifecycle.Event.ON_START]事件触发
     */
    fun startPurify(owner: LifecycleOwner, doneCallback: Runnable? = null) {
        // Only a running purify blocks a new one; PENDING and CANCELED both let it proceed.
        if (scanState == SCAN_STATE_RUNNING) {
            LogUtil.debug(TAG, "purify running...")
            return
        }
        scanState = SCAN_STATE_RUNNING
        this.doneCallback = doneCallback
        // If the owner is already started, the lifecycle dispatches onStart to the new observer
        // right away. Adding the same observer again to the same lifecycle has no effect.
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * 扫描所有重复文件
     *
     * @param progressListener 提供进度百分比回调接口([0-100])
     * @param scanCallback 扫描完成回调接口，包怕不同类型的文件列表和总体数据大小
     */
    fun scanDuplicates(progressListener: ((Int) -> Unit)? = null,
                       scanCallback: ScanCallback?) {
        val root = sdCardPath
        LogUtil.debug(TAG, "Scan $root duplicate...")
        if (root == null) {
            LogUtil.warn(TAG, "!!!SD card NOT mounted!!!")
            progressListener?.invoke(100)
            scanCallback?.onScanResult(0L, 0L, emptyList())
            return
        }

        // The cleaner is created on first use and reused by later scans until stopCleaning clears
        // it.
        if (cleaner == null) {
            cleaner = FileCleaner(sExecutors)
        }

        // Receives the path-keyed map that purify fills, so results depend on how far purify has
        // got.
        cleaner?.startDuplicateScan(pathSummaries, root, progressListener, scanCallback)
    }

    /**
     * 扫描老文件，要求同时满足
     *  1. 文件创建时间超过了6个月
     *  2. 文件内容修改时间超过了6个月
     *  3. 最近访问时间超过了3个月
     *
     * @param progressListener 提供进度百分比回调接口([0-100])
     * @param scanCallback 扫描完成回调接口，包怕不同类型的文件列表和总体数据大小
     */
    fun scanOldFiles(progressListener: ((Int) -> Unit)? = null,
                     scanCallback: ScanCallback?) {
        val root = sdCardPath
        LogUtil.debug(TAG, "Scan $root old...")
        if (root == null) {
            LogUtil.warn(TAG, "!!!SD card NOT mounted!!!")
            progressListener?.invoke(100)
            scanCallback?.onScanResult(0L, 0L, emptyList())
            return
        }

        if (cleaner == null) {
            cleaner = FileCleaner(sExecutors)
        }

        cleaner?.startOldScan(root, progressListener, scanCallback)
    }

    //生命周期回调函数，默认进行后台清理
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            LogUtil.debug(TAG, "purify onStart. OK:${purifyTask == null}")
            // Every onStart builds a fresh task over the shared map and the callback set by
            // startPurify.
            purifyTask = PurifyTask(pathSummaries, doneCallback)
            sExecutors.execute(purifyTask!!)
        }

        override fun onStop(owner: LifecycleOwner) {
            LogUtil.debug(TAG, "purify onStop.")
            purifyTask?.cancel()
            purifyTask = null
        }
    }

    //通过扫描已存储的文件数据，去除不存在文件对应的数据
    private class PurifyTask(
            private var existingFiles: ConcurrentMap<String, FilePurifySummary>?,
            private var doneBlock: Runnable?,
    ) : Runnable {
        @Volatile
        private var cancelled = false

        /**
         * Dropping the map and callback references means a task that is still running stops adding
         * entries and will never invoke the callback.
         */
        fun cancel() {
            cancelled = true
            existingFiles = null
            doneBlock = null
            scanState = SCAN_STATE_CANCELED
            LogUtil.debug(TAG, "purify CANCELLED....")
        }

        override fun run() {
            if (cancelled) {
                return //FileScanner已被回退，立即停止后续操作
            }
            LogUtil.startTrace("purify")
            LogUtil.debug(TAG, "purify START....")
            // Keyset paging: each following page starts from the id of the last record in the
            // previous page.
            var startId = -1
            var pageData: List<FilePurifySummary>
            var deleteIds: MutableList<Int>? = null
            var db: SummaryDataBase

            while (!cancelled) {
                db = SummaryDataBase.getDatabase()
                pageData = db.summaryDao().getRecordsPage(startId, PURIFY_BATCH_SIZE)

                if (pageData.isEmpty()) {
                    break //已经扫描完成
                }
                for (summary in pageData) {
                    if (cancelled) return //FileScanner已被回退，立即停止后续操作
                    val path = summary.path
                    // An existing path is kept in the map unless it is already there. A null,
                    // empty or missing path is queued for deletion from the database.
                    if (!path.isNullOrEmpty() && File(path).exists()) {
                        val files = existingFiles
                        if (null != files && !files.containsKey(path)) {
                            files.put(path, summary)
                        }
                    } else {
                        if (null == deleteIds) {
                            deleteIds = ArrayList()
                        }
                        deleteIds.add(summary.id)
                    }
                }
                deleteIds?.let {
                    db.summaryDao().deleteByIds(it)
                }
                // A short page is the last one. Example: 2500 records arrive as 1000, 1000 and
                // 500, and the loop stops after the third page without running another query.
                if (pageData.size < PURIFY_BATCH_SIZE) {
                    //已剩余最后一批数据
                    break
                }
                startId = pageData.lastOrNull()?.id ?: break
            }
            LogUtil.debug(TAG, "purify END....")
            LogUtil.endTrace("purify")

            // Normal completion also sets CANCELED, which reopens startPurify. The callback runs
            // on the pool thread.
            if (!cancelled) {
                scanState = SCAN_STATE_CANCELED
                existingFiles = null
                doneBlock?.run()
                doneBlock = null
            }
        }

    }
}
