/*
 * Callback told whether playback is now running or stopped.
 */
package com.cydelor.edit.videocrop;

public interface PlayStateListener {
    void onPlayStateChanged(boolean playing);
}
