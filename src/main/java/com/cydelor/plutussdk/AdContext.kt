/*
 * Builds the runtime shared by one SDK init: it derives config, logger, image loader and managers
 * from the init parameters, and owns three coroutine scopes (a single-thread serial queue, a
 * five-thread IO pool and a two-thread pool reached through launchOnMain). Construction queues
 * storage setup on the serial queue first. Event calls forward to the event manager, and the await
 * helpers wrap callback-style work and timeouts, turning timeouts and exceptions into null.
 */
package com.cydelor.plutussdk

import android.app.Activity
import android.content.Context
import com.cydelor.plutussdk.common.ImageLoader
import com.cydelor.plutussdk.concurrence.AdCoroutineScope
import com.cydelor.plutussdk.concurrence.newSingleThreadDispatcher
import com.cydelor.plutussdk.concurrence.newThreadPoolDispatcher
import com.cydelor.plutussdk.event.AdEvent
import com.cydelor.plutussdk.log.AdLogger
import com.cydelor.plutussdk.manager.AdEventManager
import com.cydelor.plutussdk.manager.AdLifecycleManager
import com.cydelor.plutussdk.manager.AdRequestManager
import com.cydelor.plutussdk.manager.DisplayManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class AdContext(param: Plutus.InitParam) {
    /**
     * Keeps the application context so holding it does not retain the caller's own context. The
     * activity is stored as passed and may be null.
     */
    val appContext: Context = param.context.applicationContext
    val activity: Activity? = param.activity
    val imageLoader = ImageLoader()
    val config = AdConfig(param)
    val logger = AdLogger(config.isSplashEnabled)

    // 串行单线程队列
    private val serialRunner = AdCoroutineScope(
        "Plutus-AdContext-Serial",
        newSingleThreadDispatcher("Plutus-AdContext-Serial")
    )

    // IO 线程池
    private val ioRunner = AdCoroutineScope(
        "Plutus-AdContext-IO",
        newThreadPoolDispatcher("Plutus-AdContext-IO", 5)
    )

    // MAIN 主线程池
    private val mainRunner = AdCoroutineScope(
        "Plutus-AdContext-Main",
        newThreadPoolDispatcher("Plutus-AdContext-Main", 2)
    )

    val adRepository = AdLifecycleManager(param.context)

    // 广告展示、请求与缓存管理器
    val adRequestManager = AdRequestManager(appContext)
    private val eventBus = AdEventManager(appContext, config)
    val displayManager = DisplayManager(appContext, config, adRequestManager)

    /**
     * The block gets the continuation and must resume it once. Any exception is caught and logged,
     * including cancellation of the caller, so callers see null rather than a thrown exception.
     */
    suspend fun <T> awaitCoroutine(block: (c: CancellableContinuation<T?>) -> Unit): T? = try {
        suspendCancellableCoroutine {
            it.invokeOnCancellation {
                logger.debugShort("[Plutus]AdContext", "Coroutine cancelled")
            }
            block(it)
        }
    } catch (e: Exception) {
        logger.infoShort("", e.toString())
        null
    }

    /**
     * If the block has not resumed within timeoutMillis, the suspension is cancelled and the
     * cancellation logged. The call then returns null: with 3000 and a callback that never fires,
     * null comes back after three seconds. Unlike awaitCoroutine, caught exceptions are not
     * logged.
     */
    suspend fun <T> awaitCoroutineWithTimeout(
        timeoutMillis: Long,
        block: (c: CancellableContinuation<T?>) -> Unit
    ): T? {
        return try {
            withTimeoutOrNull(timeoutMillis) {
                suspendCancellableCoroutine {
                    it.invokeOnCancellation {
                        logger.debugShort("[Plutus]AdContext", "Coroutine cancelled")
                    }
                    block(it)
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    fun logFacebookEvent(e: AdEvent) {
        eventBus.onFacebookEvent(e)
    }

    fun logEvent(e: AdEvent) {
        eventBus.onAdEvent(e)
    }

    fun logEventById(id: String) {
        eventBus.onAdEvent(AdEvent.create(id))
    }

    fun reportInfo(info: String) {
        eventBus.recordException(info)
    }

    fun launchOnIO(block: suspend CoroutineScope.() -> Unit): Job {
        return ioRunner.launch(block)
    }

    fun <T> asyncOnIO(block: suspend CoroutineScope.() -> T): Deferred<T> {
        return ioRunner.async(block)
    }

    fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job {
        return mainRunner.launchOnMain(block)
    }

    fun launchSerial(block: suspend CoroutineScope.() -> Unit): Job {
        return serialRunner.launch(block)
    }

    /**
     * This runs after every property above is initialized, since Kotlin initializes in declaration
     * order. If it came earlier, serialRunner and adRequestManager would still be null when
     * initAsync uses them.
     */
    init {
        initAsync()
    }

    private fun initAsync() {
        launchSerial { // 串行执行
            logger.errorShort("[Plutus]AdContext", "[Serial] prepare MMKV")
            adRequestManager.initStorage()
        }
    }

    /**
     * The Deferred completes with null on timeout or error. With timeout 500 and a block needing
     * 800 ms, the result is null.
     */
    fun <T> asyncOnIOWithTimeout(
        timeout: Long,
        block: suspend CoroutineScope.() -> T?,
    ): Deferred<T?> = asyncOnIO { awaitWithTimeout(timeout, block) }

    /**
     * A null result cannot tell a timeout apart from a block that itself returned null.
     */
    suspend fun <T> awaitWithTimeout(timeout: Long, block: suspend CoroutineScope.() -> T): T? {
        try {
            return withTimeoutOrNull(timeout, block)
        } catch (e: Exception) {
            logger.infoShort("", e.toString())
            return null
        }
    }
}
