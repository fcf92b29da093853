// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (the library is not served):
// the members the app calls, over android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import java.io.IOException;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    void setDataSource(String path) throws IOException;

    void setOnPreparedListener(OnPreparedListener listener);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long msec);

    void setVolume(float left, float right);

    boolean isPlaying();

    void setLooping(boolean looping);

    boolean isLooping();
}
