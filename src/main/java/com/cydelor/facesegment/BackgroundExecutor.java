/*
 * Lazily creates one process-wide BackgroundExecutor and, on first request, one single-thread
 * ExecutorService. Both are created with double-checked locking on the class object, so every task
 * submitted through getExecutor runs one at a time, in submission order.
 */
package com.cydelor.facesegment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static BackgroundExecutor instance;
    private ExecutorService executor;

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        // 单例线程执行器
        if (executor == null) {
            synchronized (BackgroundExecutor.class) {
                if (executor == null) {
                    // With a single worker thread, bitmap work queued by FaceSegmentContainer runs
                    // sequentially and never overlaps.
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }
}
