/*
 * Throttles clicks with one static timestamp shared by isClickable, isSave and isStatusReady, so a
 * pass in any of them restarts the window for all of them; the lock flag is only stored by setLock
 * and read back by isClick.
 */
package com.melnetor.gallery.util;

public class ClickUtil {

    private static boolean isLock;

    private static long LAST_TIME_CLICK = 0L;
    private static final int REQUEST_TIME = 500;
    public static synchronized boolean isClick(){
        return  isLock;
    }

    /**
     * Returns true only if more than 500 ms have passed since the last accepted call; a rejected
     * call keeps the old timestamp, so calls at 0, 400 and 600 ms give true, false, true.
     */
    public static synchronized boolean isClickable() {
        long current = System.currentTimeMillis();
        if ((current - LAST_TIME_CLICK) > REQUEST_TIME) {
            LAST_TIME_CLICK = current;
            return true;
        }
        return false;
    }

    public static synchronized boolean isClickable(long deviation) {
        long current = System.currentTimeMillis();
        if ((current - LAST_TIME_CLICK) > deviation) {
            LAST_TIME_CLICK = current;
            return true;
        }
        return false;
    }

    public static synchronized boolean isSave() {
        long current = System.currentTimeMillis();
        if ((current - LAST_TIME_CLICK) > 1000) {
            LAST_TIME_CLICK = current;
            return true;
        }
        return false;
    }

    public static synchronized boolean isStatusReady() {
        long current = System.currentTimeMillis();
        if ((current - LAST_TIME_CLICK) > 500) {
            LAST_TIME_CLICK = current;
            return true;
        }
        return false;
    }

    public static synchronized void setLock(Boolean t) {
        isLock = t;
    }
}
