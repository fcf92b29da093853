/*
 * Wraps one named coroutine scope so callers can start work on a chosen dispatcher, or on the main
 * thread, without handling the scope themselves.
 */
package com.cydelor.plutussdk.concurrence

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AdCoroutineScope(name: String, dispatcher: CoroutineDispatcher) {

    /**
     * With SupervisorJob, a failing child cancels neither its siblings nor the scope. The name
     * appears in coroutine debugging.
     */
    private val scope = CoroutineScope(dispatcher + SupervisorJob() + CoroutineName(name))

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    fun <T> async(block: suspend CoroutineScope.() -> T): Deferred<T> = scope.async(block = block)

    /**
     * Switches the dispatcher for this job only; the job still belongs to the same supervised
     * scope.
     */
    fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(Dispatchers.Main, block = block)
}
