/*
 * Coroutine helpers: awaiting a Deferred without throwing, resuming a continuation only while it
 * is still active, and building dispatchers on executors whose threads all carry one given name.
 * Every dispatcher call builds a new executor, and nothing here shuts it down.
 */
package com.cydelor.plutussdk.concurrence

import com.cydelor.common.utils.LogUtil
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.asCoroutineDispatcher

suspend fun <T>Deferred<T>.awaitOrDefault(default: T): T {
    return try {
        // CancellationException is an Exception, so cancellation also returns default; Errors
        // still propagate.
        await()
    } catch (ex: Exception) {
        LogUtil.error("[Plutus]", "Deferred await err: $ex")
        default
    }
}

/**
 * Any Exception, cancellation included, gives null, so null cannot tell a failure apart from a
 * null result.
 */
suspend fun <T>Deferred<T>.awaitOrNull(): T? {
    return try {
        await()
    } catch (ex: Exception) {
        LogUtil.error("[Plutus]", "Deferred await err: $ex")
        null
    }
}

fun <T> CancellableContinuation<T>.resumeSafely(ret: T) {
    // Skips a continuation that is already resumed or cancelled; a second resume would throw
    // IllegalStateException.
    if (isActive) resumeWith(Result.success(ret))
}

/**
 * Each call creates its own executor; tasks run one at a time on a thread named name.
 */
fun newSingleThreadDispatcher(name: String): CoroutineDispatcher =
    Executors.newSingleThreadExecutor { newNamedThread(name, it) }.asCoroutineDispatcher()

private fun newNamedThread(name: String, runnable: Runnable): Thread = Thread(runnable, name)

/**
 * The queue is unbounded, so tasks beyond the core threads that are busy wait in it instead of
 * starting more threads.
 */
fun newThreadPoolDispatcher(
    name: String,
    corePoolSize: Int = 5,
    maxPoolSize: Int = 20,
): CoroutineDispatcher = ThreadPoolExecutor(corePoolSize, maxPoolSize, 30, TimeUnit.MILLISECONDS,
    LinkedBlockingQueue()) { r -> newPoolThread(name, r) }.asCoroutineDispatcher()

private fun newPoolThread(name: String, runnable: Runnable): Thread = Thread(runnable, name)
