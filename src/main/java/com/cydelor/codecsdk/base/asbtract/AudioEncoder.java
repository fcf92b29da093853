/*
 * Declares the base of an audio encoder that always describes itself as an audio track (type 1).
 * Subclasses configure, start, encode frames and stop. They hand results to dispatchPacket and
 * dispatchError, which deliver to the packet callback and error listener set from outside.
 */
package com.cydelor.codecsdk.base.asbtract;

import android.content.Context;

import com.cydelor.codecsdk.base.bean.AudioFrame;
import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.codecsdk.base.bean.TrackInfo;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.listener.PacketListener;
import com.cydelor.codecsdk.base.listener.CodecListener;
import com.cydelor.codecsdk.base.param.EncodeParam;

/**
 * @note: 音频编码器
 */
@Deprecated
public abstract class AudioEncoder {
    public static interface AudioEncoderPacketCallback extends PacketListener<AudioEncoder> {};
    public static interface AudioEncoderErrorListener extends CodecListener<AudioEncoder> {};
    protected Context context;
    protected final TrackInfo trackInfo;

    /**
     * Once true, dispatchError and dispatchPacket deliver nothing, so output produced after
     * stopping reaches no one.
     */
    protected volatile boolean stopped;
    protected volatile boolean running;
    private AudioEncoderErrorListener listener;
    protected AudioEncoderPacketCallback callback;
    protected byte[] buffer;

    public AudioEncoder(Context context) {
        super();
        this.context = context.getApplicationContext();
        // 1 为音频轨道
        this.trackInfo = new TrackInfo(1);
    }

    public abstract void configure(EncodeParam param);
    public abstract void start();
    public abstract boolean encode(AudioFrame frame);
    public abstract void stop();

    public TrackInfo getTrackInfo() { return trackInfo; }
    public void setCallback(AudioEncoderPacketCallback callback) {
        this.callback = callback;
    }
    public void setErrorListener(AudioEncoderErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Delivered only while a listener is attached and stopped is false.
     */
    protected void dispatchError(CodecError error) {
        if (listener != null && !stopped) {
            listener.onError(this, error);
        }
    }
    /**
     * Same rule as errors: a null callback or a set stopped flag drops the packet.
     */
    protected void dispatchPacket(Packet packet) {
        if (callback != null && !stopped) {
            callback.onPacket(this, packet);
        }
    }
}
