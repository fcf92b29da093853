/*
 * A lazily created singleton wraps a cached thread pool, which runs each submitted task on a
 * reused or newly created thread, with no ordering between tasks.
 */
package com.cydelor.common.push.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheThreadPool {
    private ExecutorService cachePool;

    private CacheThreadPool() {
        cachePool = Executors.newCachedThreadPool();
    }

    public static CacheThreadPool getInstance() {
        return CacheThreadPoolHolder.threadPool;
    }

    public void addTask(Runnable runnable) {
        cachePool.execute(runnable);
    }

    private static class CacheThreadPoolHolder {
        private static final CacheThreadPool threadPool = new CacheThreadPool();
    }

}
