package com.cydelor.edit.interfaces;

import com.cydelor.edit.music.bean.BeatMusicItem;

/** Events of the music clip view: seeking, clipping, the clip result and play controls. */
public interface MusicClipListener {
    void onSeek(long currentSecond);

    void onClipping(boolean clipping);

    void onClipResult(BeatMusicItem info);

    void onPause();

    void onPlay();

    void onPlayClick();

    boolean isActionEnabled();
}
