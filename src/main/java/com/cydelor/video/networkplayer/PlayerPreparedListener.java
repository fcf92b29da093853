/*
 * Combines ExoPlayer event and video callbacks with an optional onPrepared hook, which
 * NetworkPlayer fires when a new source first reaches STATE_READY.
 */
package com.cydelor.video.networkplayer;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoListener;

public interface PlayerPreparedListener extends Player.EventListener, VideoListener {

    default void onPrepared() {}
}
