/*
 * Callbacks that VideoCropView fires on seek stop, pause and play.
 */
package com.cydelor.edit.videocrop;

interface VideoStatusListener {
    void onVideoStop();
    void onVideoPause();
    void onVideoPlay();
}
