/*
 * Paces a frame loop: one thread waits in delay while another calls signal to end the wait early.
 * A signal that comes before delay is remembered, so the next delay returns at once.
 */
package com.cydelor.codecsdk.base.concurrent;

/**
 * Paces frames: delay waits up to the given ms (or the default) for the next signal.
 */
public class FrameSync {
    private final long defaultDelayMs;
    private final Object lock = new Object();
    private boolean signalled;

    public FrameSync(long defaultDelayMs) {
        this.defaultDelayMs = defaultDelayMs;
    }

    public void signal() {
        synchronized (lock) {
            signalled = true;
            lock.notifyAll();
        }
    }

    public void delay(long ms) {
        // A ms of zero or less falls back to the default; for example delay(0) with a default of
        // 33 waits up to 33 ms.
        long wait = ms > 0 ? ms : defaultDelayMs;
        synchronized (lock) {
            long until = System.currentTimeMillis() + wait;
            while (!signalled && wait > 0) {
                try {
                    lock.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                // Recomputes the time left, because wait can return early without a signal.
                wait = until - System.currentTimeMillis();
            }
            // Clears the flag even on timeout, so each signal ends at most one wait.
            signalled = false;
        }
    }
}
