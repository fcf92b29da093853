package com.cydelor.codecsdk.base.concurrent;

/**
 * A lock taken and given back around a critical section.
 */
public interface SyncLock {
    void lock();

    void release();
}
