/*
 * Names each pool thread with a counter starting at 1, giving UniversalTracker_Thread #1, #2 and
 * so on; AtomicInteger keeps numbers unique under concurrent calls.
 */
package com.cydelor.moblie.universal_track

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class TrackThreadFactory : ThreadFactory {

    private val threadCounter: AtomicInteger = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread {
        val threadId = threadCounter.getAndIncrement()
        return Thread(r, "UniversalTracker_Thread #$threadId")
    }
}
