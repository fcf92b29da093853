/*
 * Declares the base of an audio extractor that reads a source set by setDataSource and hands
 * frames to a frame callback. A time range and an optional seek position are applied through
 * applyRange. The eof and paused flags are volatile so they can be read across threads.
 */
package com.cydelor.codecsdk.base.asbtract;

import android.content.Context;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.AudioFrame;
import com.cydelor.codecsdk.base.bean.AudioInfo;
import com.cydelor.codecsdk.base.observer.ObserverHost;

/**
 * @note: 音频抽取器
 */
@Deprecated
public abstract class AudioExtractor extends ObserverHost {
    public static interface AudioExtractorFrameCallback {
        void onFrame(AudioExtractor extractor, AudioFrame frame);
    }

    public static interface AudioExtractorMarker {

    }

    protected Context context;
    protected AudioInfo audioInfo = new AudioInfo();
    /**
     * A value of -1 means no range or seek has been applied; setRange passes the same -1 as its
     * seek time.
     */
    protected long startTime = -1;
    protected long endTime = -1;
    protected long seekPosition = -1;
    protected volatile boolean eof;
    volatile protected boolean paused;
    protected boolean looping;
    protected AudioExtractorFrameCallback frameCallback;

    public AudioExtractor(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    public abstract void start();
    public AudioInfo getAudioInfo() {
        return audioInfo;
    }
    public abstract void setDataSource(Uri sourceUri);
    public void setRange(long startTimeMicr, long endTimeMicr) {
        applyRange(startTimeMicr, endTimeMicr, -1);
    }
    public abstract void applyRange(long startTimeMicr, long endTimeMicr, long seekTimeMicr);

    /**
     * Has an empty body, so the marker passed here is not kept.
     */
    public void setListener(AudioExtractorMarker listener) {}
    public void setFrameCallback(AudioExtractorFrameCallback callback) {
        this.frameCallback = callback;
    }
}
