/*
 * Keeps one process-wide timestamp of the last accepted click and rejects calls that arrive within
 * one second of it.
 */
package com.cydelor.advanceditor.photoedit.util;

/**
 * 操作节流。
 * 目的：防止快速多次点击造成不可预知的行为。
 *
 */
public class ClickThrottle {

    private static long lastClickTime;

    /**
     * 判断两次点击的间隔，如果不超过 1000 毫秒，则认为是多次无效点击
     *
     * @return true，允许；否则，不允许
     */
    public synchronized static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so a call exactly 1000 ms later is rejected. Rejected calls
        // leave the timestamp unchanged, so the window counts from the last accepted click.
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }
}
