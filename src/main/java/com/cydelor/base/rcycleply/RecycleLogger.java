package com.cydelor.base.rcycleply;

import com.cydelor.common.utils.LogUtil;

/**
 * Debug log of the short-video resources' life (start, stop, recycle), tagged with the object's
 * class and identity.
 */
public final class RecycleLogger {
    private static final String TAG = "ShortVideoRecycle";

    private RecycleLogger() {
    }

    public static void log(Object owner, String message) {
        LogUtil.debug(TAG, owner.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(owner)) + " " + message);
    }
}
