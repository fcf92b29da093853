/*
 * Wraps a ReentrantLock so lock and release bracket a critical section.
 */
package com.cydelor.codecsdk.base.concurrent;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A SyncLock over a reentrant lock.
 */
public class SyncLockImpl implements SyncLock {
    private final ReentrantLock lock = new ReentrantLock();

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void release() {
        // Release without holding the lock does nothing instead of throwing; the lock is
        // reentrant, so each lock needs its own release.
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
