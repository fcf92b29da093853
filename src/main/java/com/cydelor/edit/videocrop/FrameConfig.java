/*
 * Global, mutable spacing in milliseconds between extracted thumbnails; default 500.
 */
package com.cydelor.edit.videocrop;

public class FrameConfig {
    public static int frameInterval = 500;

    public static void setFrameInterval(int interval) {
        frameInterval = interval;
    }
}
