/*
 * A singleton that makes HandlerQueues by name; all three methods do the same thing.
 */
package com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool;

/**
 * Hands out named HandlerQueues (each its own worker thread).
 */
public final class HandlerQueuePool {
    private static final HandlerQueuePool INSTANCE = new HandlerQueuePool();

    private HandlerQueuePool() {
    }

    public static HandlerQueuePool getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a new thread on each call and keeps no record of it, so asking twice for one name
     * gives two queues; the caller must quit or release each one.
     */
    public HandlerQueue create(String name) {
        return new HandlerQueue(name);
    }

    public HandlerQueue obtain(String name) {
        return create(name);
    }

    public HandlerQueue obtainQueue(String name) {
        return create(name);
    }
}
