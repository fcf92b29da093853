/*
 * Declares the base of a video encoder that reports encoded packets and errors to two separately
 * set receivers, both silenced once stopped is true. Its track info is fixed as type 2, which
 * Muxer.addTrack files as the video track. The observer methods forward to the inherited
 * observable only while it is non-null. After removeObservers clears it, adding observers and
 * start or stop notifications do nothing. estimateBitrate gives subclasses a bitrate derived from
 * frame size.
 */
package com.cydelor.codecsdk.base.asbtract;

import android.content.Context;

import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.codecsdk.base.bean.TrackInfo;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.listener.PacketListener;
import com.cydelor.codecsdk.base.listener.CodecListener;
import com.cydelor.codecsdk.base.observer.CodecObservable;
import com.cydelor.codecsdk.base.observer.CodecObserver;
import com.cydelor.codecsdk.base.observer.ObserverHost;
import com.cydelor.codecsdk.base.param.EncodeParam;
import com.cydelor.codecsdk.base.test.Testable;

import java.util.Observable;

/**
 * @note: 视频编码器
 */
@Deprecated
public abstract class VideoEncoder extends ObserverHost implements Testable {
    public static interface VideoEncoderErrorListener extends CodecListener<VideoEncoder> {

    }

    public static interface VideoEncoderPacketCallback extends PacketListener<VideoEncoder> {

    }

    protected final TrackInfo trackInfo;

    protected volatile boolean stopped;
    protected VideoEncoderErrorListener errorListener;
    protected VideoEncoderPacketCallback packetCallback;
    protected final Context context;
    protected EncodeParam param;
    protected int bitRate;

    public VideoEncoder(Context context) {
        super();
        this.context = context.getApplicationContext();
        // 2 为视频轨道
        this.trackInfo = new TrackInfo(2);
    }

    @Override
    public void addObserver(CodecObserver observer) {
        // Reads the field once into a local, so a removeObservers that nulls it between the check
        // and the call cannot cause a NullPointerException.
        Observable observable = this.observable;
        if (observable != null && observer != null) {
            observable.addObserver(observer);
        }
    }

    @Override
    public void notifyStart() {
        CodecObservable observable = this.observable;
        if (observable != null) {
            observable.notifyStart();
        }
    }

    @Override
    public void notifyStop() {
        CodecObservable observable = this.observable;
        if (observable != null) {
            observable.notifyStop();
        }
    }

    @Override
    public void removeObservers() {
        Observable observable = this.observable;
        if (observable != null) {
            observable.deleteObservers();
        }
        this.observable = null;
    }

    public abstract boolean configure(EncodeParam param);
    public abstract void start();
    public abstract boolean encodeFrame(VideoFrame videoFrame);
    public abstract void stop();

    /**
     * Scales the pixel count by 4.5 into units of 1048576 and raises any value below 3.0 to 3.8.
     * It then adds 10% and converts back. 1280x720 gives 3.955, then 4.35, about 4,561,920.
     * 640x480 gives 1.32, raised to 3.8, about 4,383,006.
     */
    protected int estimateBitrate(int width, int height) {
        float mBitrate = width * height * 4.5F / 1024.0F / 1024.0F;
        if (mBitrate < 3.0F) {
            mBitrate = 3.8F;
        }

        mBitrate *= 1.1F;
        mBitrate *= 1024.0F * 1024.0F;
        return (int)mBitrate;
    }

    public int getBitRate() {
        return this.bitRate;
    }
    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void setErrorListener(VideoEncoderErrorListener listener) {
        this.errorListener = listener;
    }

    public void setPacketCallback(VideoEncoderPacketCallback packetCallback) {
        this.packetCallback = packetCallback;
    }

    /**
     * Empty by default, so pauseVideo and resumeVideo on the controller have an effect only
     * through an override.
     */
    public void pause() {

    }

    public void resume() {

    }

    /**
     * Dropped once stopped is set or while no listener is attached, so errors after stopping reach
     * no one.
     */
    protected void dispatchError(CodecError error) {
        if (errorListener != null && !stopped) {
            errorListener.onError(this, error);
        }
    }
    protected void dispatchPacket(Packet packet) {
        if (packetCallback != null && !stopped) {
            packetCallback.onPacket(this, packet);
        }
    }
}
