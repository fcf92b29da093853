package com.cydelor.advanceditor.editbase.util;

/**
 * Waits for a thread to end, ignoring interrupts of the waiting thread.
 */
public class ThreadUtils {

    public static void join(Thread thread) {
        if (thread == null || thread == Thread.currentThread()) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
