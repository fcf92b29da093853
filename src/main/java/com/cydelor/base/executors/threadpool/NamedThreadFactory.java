/*
 * Creates non-daemon threads with a fixed priority and names of the form prefix-N-poolNum-M, where
 * N counts threads within one factory and M numbers factories across the process in construction
 * order; for example the second thread of the third factory built is prefix-2-poolNum-3.
 */
package com.cydelor.base.executors.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger sPoolNumber = new AtomicInteger(1);
    private final AtomicInteger mThreadNumber = new AtomicInteger(1);
    private final ThreadGroup mThreadGroup;
    private final int mPriority;
    private final String mNamePrefix;
    private final int mPoolId;

    public NamedThreadFactory(String prefix, int priority) {
        mPriority = priority;
        SecurityManager s = System.getSecurityManager();
        mThreadGroup = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        mPoolId = sPoolNumber.getAndIncrement();
        mNamePrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(mThreadGroup, r,
                mNamePrefix + "-" + mThreadNumber.getAndIncrement() + "-poolNum-" + mPoolId);

        t.setDaemon(false);
        // Uncaught exceptions are printed to standard output rather than left to the default
        // handler.
        t.setUncaughtExceptionHandler((t1, e) -> System.out.println(e));
        t.setPriority(mPriority);
        return t;
    }
}
