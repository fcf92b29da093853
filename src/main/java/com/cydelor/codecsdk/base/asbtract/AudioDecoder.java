/*
 * Declares the base of an audio decoder whose subclasses prepare, open, start, seek and read
 * frames, then report back through dispatchEvent and dispatchError. Both helpers forward to the
 * callback field only while it is non-null. Track details are kept in the audioInfo object that
 * getAudioInfo returns.
 */
package com.cydelor.codecsdk.base.asbtract;

import android.content.Context;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.AudioFrame;
import com.cydelor.codecsdk.base.bean.AudioInfo;
import com.cydelor.codecsdk.base.callback.DecodeCallback;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.listener.CodecListener;
import com.cydelor.codecsdk.base.observer.ObserverHost;
import com.cydelor.common.utils.LogUtil;

/**
 * @note: 音频解码器
 */
@Deprecated
public abstract class AudioDecoder extends ObserverHost {
    public static interface AudioDecoderCallback extends DecodeCallback<AudioDecoder> {};
    public static interface AudioDecoderListener extends CodecListener<AudioDecoder> {};
    protected Context context;
    protected AudioInfo audioInfo = new AudioInfo();
    protected AudioDecoderCallback callback;

    public AudioDecoder(Context context) {
        super();
        // Keeps the application context so the decoder does not hold on to a shorter-lived
        // Context; a null context throws NullPointerException here.
        this.context = context.getApplicationContext();
    }
    public abstract boolean prepare();
    public abstract void open(Uri sourceUri);
    public abstract void start();
    public abstract void stop();
    public abstract void seekTo(long timeUsMicro);
    public abstract AudioFrame readFrame(int timeout);
    public abstract boolean isEnd();
    public AudioInfo getAudioInfo() { return audioInfo; }

    /**
     * Both setters have empty bodies, so nothing passed to them is stored by this class.
     */
    public void setMuted(boolean muted) {}
    public void setListener(AudioDecoderListener listener) { }

    /**
     * Any event other than 1 or 7 is dropped, as is every event while callback is null; codeTag
     * serves only as the log tag for the init event.
     */
    protected void dispatchEvent(String codeTag, int event, long arg1) {
        if (callback != null) {
            // 事件 1：初始化完成；事件 7：携带 arg1 的进度事件
            if (event == 1) {
                LogUtil.logI(codeTag,"lifecycle-onDecodeInitFinish, self: " + hashCode());
                callback.onDecodeInitFinish(this);
            } else if (event == 7) {
                callback.onDecodeProgress(this, arg1);
            }
        }
    }

    /**
     * Errors are dropped when no callback is set; there is no stopped check here.
     */
    protected void dispatchError(CodecError error) {
        if (callback != null) {
            callback.onDecodeError(this, error);
        }
    }

}
