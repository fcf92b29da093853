/*
 * Base for readers that pull frames out of a video. It holds shared state that subclasses fill in
 * and read: the source's VideoInfo, requested frame times, cache size, PTS info, playback rate and
 * volatile cancel, prepare and end flags. Setters only store values. Results reach a
 * VideoReaderCallback either directly through notifyCallback or on the main thread through
 * postCallback. Frame times come either from a caller's array via setFrameTimes or from
 * computeFrameTimes, which spaces them by the frame rate.
 */
package com.cydelor.codecsdk.base.asbtract;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.listener.Listener;
import com.cydelor.codecsdk.base.observer.Observer;
import com.cydelor.codecsdk.base.observer.ObserverBase;
import com.cydelor.codecsdk.base.strategy.VideoPtsInfo;
import com.cydelor.codecsdk.base.test.Testable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public abstract class VideoFrameExtractor extends ObserverBase implements Testable {
    protected Context appContext;
    protected Handler mainHandler;
    protected VideoInfo videoInfo = new VideoInfo();
    protected int frameCount;
    protected VideoReaderListener listener;
    protected VideoReaderCallback callback;
    protected final List<Long> frameTimes = new ArrayList<>();

    protected final List<Long> sortedTimes = new ArrayList<>();

    protected volatile boolean cancelled;
    protected volatile boolean prepared;

    protected volatile boolean finished;
    protected volatile boolean eof = false;
    protected boolean looping = false;
    protected int cacheSize = 3;
    protected VideoPtsInfo ptsInfo = new VideoPtsInfo();
    protected int playbackRate = 1;

    /**
     * Keeps the application context rather than the one passed in, and binds mainHandler to the
     * main looper so postCallback always delivers there.
     */
    public VideoFrameExtractor(Context ctx, int cacheSize) {
        appContext = ctx.getApplicationContext();
        this.cacheSize = cacheSize;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setListener(VideoReaderListener listener) {
        this.listener = listener;
    }

    public void setCallback(VideoReaderCallback callback) {
        this.callback = callback;
    }

    public void setPtsInfo(VideoPtsInfo ptsInfo) {
        this.ptsInfo = ptsInfo;
    }

    public void setPlaybackRate(int playbackRate) {
        this.playbackRate = playbackRate;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }




    /**
     * observable comes from ObserverBase; a null observable or a null observer is silently
     * ignored.
     */
    @Override
    public void addObserver(Observer observer) {
        if (observable != null&&observer!=null) {
            observable.addObserver(observer);
        }
    }
    /**
     * Only raises the volatile flag so other threads can see it; nothing in this class stops work
     * by itself.
     */
    public void cancel() {
        cancelled = true;
    }
    public abstract void setDataSource(Uri uri);

    public abstract void prepare();

    public int getFrameCount() {
        return frameCount;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void onStart() {}

    public void onStop() {}

    public interface VideoReaderListener extends Listener<VideoFrameExtractor> {}

    public interface VideoReaderCallback {
        void onResult(VideoFrameExtractor reader, CodecError error);
    }


    protected void notifyCallback(CodecError ret) {
        if (callback != null) {
            callback.onResult(this, ret);
        }
    }


    /**
     * Hops to the main thread, so the callback runs there whichever thread reported the result.
     */
    protected void postCallback(final CodecError ret) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCallback(ret);
            }
        });
    }

    /**
     * Both lists end up holding the same ascending copy of times, with duplicates kept; {300, 0,
     * 100} gives [0, 100, 300] in each.
     */
    protected void setFrameTimes(long[] times) {
        sortedTimes.clear();
        frameTimes.clear();
        for (long time : times) {
            sortedTimes.add(time);
        }

        Collections.sort(sortedTimes);

        frameTimes.addAll(sortedTimes);
    }

    /**
     * Example: frameRate 25 and duration 1010 give an interval of 40 and count 25, so 26 times: 0,
     * 40 … 960, then 1010. The last slot is always the exact duration. A frame rate of 0 makes the
     * interval infinite and count 0, so the array holds only the duration.
     */
    protected long[] computeFrameTimes() {
        float frameInterval = 1000f / videoInfo.frameRate;
        int count = (int) (videoInfo.duration / frameInterval);
        long[] frameTimes = new long[count + 1];
        for (int i = 0; i < count; i++) {
            frameTimes[i] = (long) (i * frameInterval);
        }
        frameTimes[count] = videoInfo.duration;
        return frameTimes;
    }

    public abstract void extractFrames(long[] frameTimes);

    public abstract VideoFrame getFrameAt(long time);

    public abstract void close();

    public abstract boolean isEnd();
}
