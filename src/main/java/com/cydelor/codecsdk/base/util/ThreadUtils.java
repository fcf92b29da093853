package com.cydelor.codecsdk.base.util;

/**
 * Sleeping and waiting on a lock object without checked exceptions.
 */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static void sleep(long ms) {
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits on lock (held by the caller) up to timeoutMs; 0 or less waits until notified. */
    public static void waitLock(Object lock, long timeoutMs) {
        try {
            if (timeoutMs > 0) {
                lock.wait(timeoutMs);
            } else {
                lock.wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Wakes one waiter of lock (held by the caller). */
    public static void notifyLock(Object lock) {
        lock.notify();
    }

    /** Wakes every waiter of lock (held by the caller). */
    public static void notifyAll(Object lock) {
        lock.notifyAll();
    }
}
