/*
 * Callback receiving the current playback position together with the total duration.
 */
package com.cydelor.edit.videocrop;

public interface ProgressListener {
    void onProgress(long currentTime, long duration);
}
