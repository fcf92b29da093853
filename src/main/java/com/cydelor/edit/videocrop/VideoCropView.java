/*
 * Plays a video into the renderer's surface texture so a crop area and clip start can be
 * previewed. A player is built once the GL surface exists, either from onSurfaceCreated (posted to
 * ensurePlayback) or from onResume when the renderer already has a texture, and playVideo wraps
 * that texture in a Surface for the player. The flags paused (lifecycle), playing, preparing,
 * seeking, resumeOnClick and resumeOnResume are shared between the player callbacks, the UI entry
 * points and the lifecycle methods. A seek started by seekTo sets seeking and stores an action
 * that runs when the player reports a seek discontinuity. onPause records whether playback was
 * running and drops the surface, and onResume or the next surface creation rebuilds the player.
 */
package com.cydelor.edit.videocrop;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.edit.StringRes;
import com.cydelor.render.renderview.EngineView;
import com.cydelor.render.renderview.GLRenderView;
import com.cydelor.video.networkplayer.NetworkPlayer;
import com.cydelor.video.networkplayer.PlayerPreparedListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 视频裁剪对应的播放器
 */
public class VideoCropView extends EngineView implements View.OnClickListener {

    private static final String TAG = "VideoCropView";

    private Surface surface;
    private NetworkPlayer player;
    private VideoCropRenderer renderer;

    /**
     * Lifecycle pause, set by onPause and cleared by onResume; while true, resumePlayer and
     * onPrepared will not start playback.
     */
    private boolean paused;


    private String videoPath;

    private VideoStatusListener statusListener;
    private PreparedListener preparedListener;
    /**
     * Set by playVideo and cleared in onPrepared; volatile, so the write in onPrepared is visible
     * to the check in onSurfaceCreated.
     */
    private volatile boolean preparing;
    private boolean playing;
    /**
     * Whether playback was running when onPause ran; onResume then releases and rebuilds the
     * player.
     */
    private boolean resumeOnResume;
    /**
     * Set when pauseForSeek interrupts running playback, so the next togglePlayback first seeks
     * back to clipStart; cleared when togglePlayback pauses.
     */
    private boolean resumeOnClick;
    /**
     * True from seekTo until its seek discontinuity arrives; setClipRange clears it, so that
     * discontinuity will not run the pending action.
     */
    private boolean seeking = false;

    /**
     * Baseline set by setInitialRange; hasClipChanged compares clipStart against it.
     */
    private long initialClipStart;
    private long clipStart;
    private long clipEnd;

    // 用于确认视频player是否完成了seek
    private boolean seekDone;
    /**
     * Action to run once after the current seek completes; it is cleared before it runs.
     */
    private Runnable pendingSeekAction;


    public VideoCropView(Context context) {
        super(context);
        this.initListeners();
    }


    private void initListeners() {
        this.setOnClickListener(this);
        this.setSurfaceTextureListener(this);
    }

    private void createPlayer() {
        player = new NetworkPlayer(getContext());
        player.setRepeatEnabled(true);
        player.setVolume(1);
        player.setPlayerListener(new PlayerPreparedListener() {
            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if (renderer != null) {
                    // The renderer applies the rotation that the player left unapplied.
                    renderer.setRotation(unappliedRotationDegrees);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // Only a seek started through seekTo completes here. The action is read and
                // cleared before it runs, so the action can store a new pending seek without that
                // seek being wiped.
                if (seeking && reason == Player.DISCONTINUITY_REASON_SEEK) {
                    seeking = false;
                    Log.d(TAG, "Seek done.");
                    seekDone = true;
                    Runnable runnable = pendingSeekAction;
                    pendingSeekAction = null;

                    // 如果有等待的seek，执行里面的
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }

            @Override
            public void onPrepared() {
                preparing = false;
                // While the view is lifecycle-paused, the player stays prepared but idle, and
                // preparedListener is not notified.
                if (paused) {
                    return;
                }

                if (player != null) {
                    // Playback starts at the clip start instead of position 0 when a start has
                    // been set.
                    if (clipStart > 0) {
                        player.seekTo(clipStart);
                    }

                    resumePlayer.run();
                }

                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    /**
     * Nothing happens unless playback is running, so onVideoPause is reported only on an actual
     * play-to-pause change.
     */
    private void pausePlayer() {
        if (player != null && playing) {
            player.pause();
            playing = false;
            if (renderer != null) {
                renderer.setPaused(true);
            }
            if (statusListener != null) {
                statusListener.onVideoPause();
            }
        }
    }

    /**
     * Defined as a Runnable so it can be passed to seekTo as the action to run after a seek; it is
     * a no-op while paused or already playing.
     */
    private final Runnable resumePlayer = new Runnable() {

        @Override
        public void run() {
            LogUtil.log(TAG, "ResumePlayer. pause=" + paused + ", playing=" + playing);
            if (paused || playing) {
                return;
            }

            playing = true;
            player.resume();
            if (renderer != null) {
                renderer.setPaused(false);
            }

            if (statusListener != null) {
                statusListener.onVideoPlay();
            }
        }

    };

    private void playVideo() {
        Log.d(TAG, "Play video. path=" + videoPath);
        // preparing is set before the player exists, so a surface creation that arrives meanwhile
        // does not start a second player.
        preparing = true;
        playing = false;
        createPlayer();
        if (!setSourceSafely(player, videoPath)) {
            ToastUtil.show(getContext(), StringRes.play_video_failed);
            releaseSurface();
            return;
        }

        // The renderer's surface texture must already exist; the Surface is attached after play
        // has been handed the source.
        surface = new Surface(renderer.getSurfaceTexture());
        player.setSurface(surface);
    }

    /**
     * Any exception from play is printed and turned into false.
     */
    private static boolean setSourceSafely(NetworkPlayer player, String urlorPath) {
        try {
            player.play(urlorPath);
        }
        catch (Exception cause) {
            cause.printStackTrace();
            return false;
        }
        return true;
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void seekTo(Runnable seekedAction) {
        if (player == null) {
            return;
        }

        // Playback is resumed before the seek is issued. pendingSeekAction is stored before
        // player.seekTo, so the discontinuity callback finds it.
        seeking = true;
        resumePlayer.run();
        pendingSeekAction = seekedAction;
        Log.d(TAG, "SeekTo=" + ((int) clipStart));
        player.seekTo((int) clipStart);

    }

    @Override
    protected void initRenderer() {
        renderer = new VideoCropRenderer(this);
        renderer.setDelegate(new GLRenderView.SurfaceCallback() {

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                LogUtil.log(TAG, "Surface created! prepare player=" + preparing);
                // A player already being prepared is left alone.
                if (preparing) {
                    return;
                }

                // Posting moves the player setup from the surface callback onto the view's UI
                // thread.
                post(() -> ensurePlayback());
            }

            private void ensurePlayback() {
                LogUtil.log(TAG, "Surface created! path=" + videoPath + ", paused=" + paused + ", surface=" + surface);
                if (!TextUtils.isEmpty(videoPath) && !paused) {
                    if (player == null) {
                        playVideo();
                    }
                    else if(surface == null || !surface.isValid()) {
                        player.release();
                        playVideo();
                    }
                }
            }


            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {

            }

            @Override
            public void onDrawFrame(GL10 gl) {}
        });
        setRenderer(renderer);
        setRenderMode(0);
        requestRender();
    }

    @Override
    public void release() {
        if (player != null) {
            Log.d(TAG, "Release");
            // The player is stopped only if it is playing. It is always released and nulled, so
            // the player == null guards turn later calls into no-ops.
            if (playing) {
                player.stop();
            }
            playing = false;
            player.release();
            player = null;
        }
    }

    /**
     * Only the start is compared: initial 2000 and current 2000 give false, and a move to 2500
     * gives true.
     */
    public boolean hasClipChanged() {
        return initialClipStart != clipStart;
    }

    public long getClipStart() {
        return clipStart;
    }

    public void setClipRange(long start, long end) {
        // 有改变Range，禁止Seek
        seeking = false;
        Log.d(TAG, "ClipRangeChanged. paused=" + paused + ", playing=" + playing);
        // Takes effect only while a player exists, the view is not lifecycle-paused and playback
        // is stopped (as after pauseForSeek); otherwise clipStart keeps its old value.
        if (player != null && !paused && !playing) {
            int oldThumbIndex = toThumbIndex(clipStart);
            int newThumbIndex = toThumbIndex(start);
            // Seeks only when the start moves to another thumbnail slot. With an interval of 1000,
            // moving from 1200 to 1800 stays in slot 1 and does not seek, while moving to 2100
            // reaches slot 2 and seeks.
            if (oldThumbIndex != newThumbIndex) {
                Log.d(TAG, "Thumb Changed. seekTo=" + ((int) start));
                player.seekTo((int) start);
            }

            clipStart = start;
        }
    }

    private static int toThumbIndex(long position) {
        // Float division, then truncation toward zero into a slot index.
        return (int) (position * 1.f / FrameConfig.frameInterval);
    }

    public void togglePlayback() {
        if (player == null || !isEnabled()) {
            return;
        }

        Log.d(TAG, "Click. video playing =" + playing);
        if (playing) {
            // 暂停
            pausePlayer();
            resumeOnClick = false;
        }
        else {
            // 如果是pauseForSeek暂停的，先SeekTo到clipStart
            if (resumeOnClick) {
                player.seekTo((int) clipStart);
            }

            // 开始播放
            resumePlayer.run();
        }
    }

    public void performClickIfPlaying() {
        if (player == null || !isEnabled()) {
            return;
        }

        if (playing) {
            // performClick goes through onClick, which pauses.
            performClick();
        }
    }

    public void seekToClipStartAndResume() {
        // Seeks to clipStart and resumes. The second resume after the seek completes is a no-op if
        // playback is already running.
        seekTo(resumePlayer);
    }

    public void performClickIfPaused() {
        if (player == null || !isEnabled()) {
            return;
        }

        if (!playing) {
            togglePlayback();
        }
    }

    /**
     * A click only pauses; resuming happens through togglePlayback.
     */
    @Override
    public void onClick(View v) {
        if (player == null || !isEnabled()) {
            return;
        }

        Log.d(TAG, "Click. video playing =" + playing);
        pausePlayer();
    }

    public void setClipArea(RectF clipArea) {
        // Requires initRenderer to have already created the renderer.
        renderer.setCropRect(clipArea);
    }

    public void setInitialRange(long start, long end) {
        initialClipStart = start;
        clipEnd = end;
        clipStart = start;
    }

    public void setTextureUpdateListener(CropListener listener) {
    }

    public void setVideoStatusListener(VideoStatusListener listener) {
        statusListener = listener;
    }

    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    public void setVideoSource(String videoPath) {
        this.videoPath = videoPath;
    }


    /**
     * Unlike pausePlayer, this leaves the renderer unpaused and reports onVideoStop instead of
     * onVideoPause; resumeOnClick is set only if playback was running.
     */
    public void pauseForSeek() {
        if (player != null) {
            if (playing) {
                player.pause();
                resumeOnClick = true;
            }
            playing = false;
            if (statusListener != null) {
                statusListener.onVideoStop();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log(TAG, "onPause, playing=" + playing);
        paused = true;
        // playing is captured before pausePlayer clears it.
        resumeOnResume = playing;
        pausePlayer();
        if (renderer != null) {
            renderer.pause();
        }
        // Dropping the surface makes the next surface creation or onResume rebuild the player.
        releaseSurface();
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;
        LogUtil.log(TAG, "onResume! path=" + videoPath + ", created=" + renderer.hasTexture() + ", surface=" + surface);
        // Without a texture, onSurfaceCreated handles startup later. A player that was not playing
        // at pause time is kept and not restarted here.
        if (renderer.hasTexture()) {
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }
            if (player == null) {
                playVideo();
            }
            else if(resumeOnResume) {
                resumeOnResume = false;
                player.release();
                playVideo();
            }
        }
    }

    /**
     * Called after onPrepared has started playback; it is not called while the view is
     * lifecycle-paused.
     */
    interface PreparedListener {
        void onPrepared();
    }

}
