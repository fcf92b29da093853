package com.cydelor.iaa.sdk.common

import android.content.Context
import com.cydelor.iaa.sdk.database.IaaDataBase
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Start state of the IAA SDK: the application context and the single thread on which events,
 * revenue and funnel work run one after another (Room is never touched on the main thread).
 */
object IaaInitializer {

    @Volatile
    var appContext: Context? = null
        private set

    @Volatile
    private var initialized = false

    @Volatile
    var debug: Boolean = false
        private set

    private val executor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "iaa-sdk").apply { isDaemon = true } }
    }

    fun init(context: Context, debug: Boolean) {
        appContext = context.applicationContext ?: context
        this.debug = debug
        initialized = true
    }

    /** Opens the event database off the main thread, so the first event does not wait for it. */
    fun prepare() {
        runTask { IaaDataBase.getInstance().openHelper.writableDatabase }
    }

    fun isInitialized(): Boolean = initialized

    fun getContext(): Context? = appContext

    fun getSingleThreadExecutor(): ExecutorService = executor

    fun runTask(task: () -> Unit) {
        executor.execute(task)
    }

    fun runFunnelTask(task: () -> Unit) = runTask(task)

    fun runWeekRevenueTask(task: () -> Unit) = runTask(task)

    fun runPeriodRevenueTask(task: () -> Unit) = runTask(task)
}
