/*
 * Holds a single static attach method taking a PlayerPreparedListener; the method body is empty.
 */
package com.cydelor.video.networkplayer;

public final class PlayerListenerBinder {
    public static void attach(final PlayerPreparedListener listener) {
    }
}
