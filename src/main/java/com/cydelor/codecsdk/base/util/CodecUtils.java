package com.cydelor.codecsdk.base.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device checks for choosing the codec path.
 */
public final class CodecUtils {
    /** Devices with less memory than this (bytes) count as low-end. */
    static final long LOW_END_MEMORY = 2L * 1024 * 1024 * 1024;

    private CodecUtils() {
    }

    /** Whether the codec SDK's own (software) readers and encoders are used instead of the platform's. */
    public static boolean isCodecSdkEnabled() {
        return true;
    }

    public static boolean isLowEndDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        if (am.isLowRamDevice()) {
            return true;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem > 0 && info.totalMem < LOW_END_MEMORY;
    }
}
