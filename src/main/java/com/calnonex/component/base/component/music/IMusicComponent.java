/*
 * Declares background-music control: playback, seeking, mute and loop, a query of the device's
 * music and clipping. The query and clipping report their outcomes through IMusicLoadCallback and
 * IMusicCallback rather than return values. An IMusicConfig can be created, applied and exported.
 */
package com.calnonex.component.base.component.music;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.calnonex.component.base.BitmapPoolHolder;

/**
 * Background music: the device's music list, preview playback and clipping.
 */
public interface IMusicComponent extends BitmapPoolHolder {
    void setClipSuffix(String suffix);

    void startPlay(Context context);

    void resumePlay();

    void pausePlay();

    void seekTo(long time);

    void release();

    IMusicConfig newMusicConfig();

    void queryMusicList(FragmentActivity activity);

    long getMediaDuration(String musicPath);

    void setMute(boolean mute);

    void setLoop(boolean isLoop);

    void setMusicConfig(IMusicConfig musicConfig);

    IMusicConfig exportConfig();

    void setMusicLoadCallback(IMusicLoadCallback musicLoadCallback);

    void setMusicCallback(IMusicCallback musicCallback);

    /**
     * The clip's path, or null on failure, arrives through IMusicCallback.onClipFinish.
     */
    void clipMusic(Context context, String musicPath, long startTime, long endTime);

    IAudioPlayer getAudioPlayer();
}
