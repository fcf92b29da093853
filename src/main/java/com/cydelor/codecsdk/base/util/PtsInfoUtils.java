package com.cydelor.codecsdk.base.util;

import android.text.TextUtils;

import com.cydelor.codecsdk.base.strategy.VideoPtsInfo;

/**
 * Frame-time lists as text: the times in ms, separated by commas or white space.
 */
public final class PtsInfoUtils {
    private PtsInfoUtils() {
    }

    /** The times of the text, or null when it holds none or anything that is not a number. */
    public static VideoPtsInfo parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.trim().split("[,\\s]+");
        long[] pts = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                pts[i] = Long.parseLong(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new VideoPtsInfo(pts);
    }

    public static String format(long[] pts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pts.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(pts[i]);
        }
        return sb.toString();
    }
}
