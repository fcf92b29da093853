/*
 * Reports a double click when the same position is clicked again within 500 ms; every call stores
 * its position and time in static fields shared by all callers.
 */
package com.melnetor.gallery.util;

/**
 * 判断同一图片是否双击
 */
public class ClickBehaviorUtils {

    private static final int SPACE_TIME = 500;

    private static long lastClickTime;

    private static int mPhotoId;

    public static synchronized boolean isDoubleClick(int position) {
        long currentTime = System.currentTimeMillis();

        boolean doubleClick = currentTime - lastClickTime <= SPACE_TIME && position == mPhotoId;

        mPhotoId = position;
        lastClickTime = currentTime;

        return doubleClick;
    }

}
